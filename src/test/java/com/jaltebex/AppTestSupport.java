package com.jaltebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.belbelio.android.ZaarkCallManager;
import com.belbelio.android.ZaarkNotificationMgr;
import com.belbelio.android.controller.Session;
import com.belbelio.android.util.NetworkUtil;
import com.belbelio.android.util.ZaarkPreferenceUtil;
import com.zaark.sdk.android.ZaarkSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Helpers shared by the tests: a fresh start as the host does it, and waiting for the SDK. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    private static void set(Class<?> type, Object target, String field, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Robolectric keeps a class's static state from one test to the next in the same process:
     * the process-wide singletons start anew here and the app starts again, with the stand-in's
     * settings given ("key", "value", ...).
     */
    public static void freshApp(String... settings) {
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("zaark."))
                .forEach(System::clearProperty);
        for (int i = 0; i < settings.length; i += 2) System.setProperty("zaark." + settings[i], settings[i + 1]);
        try {
            set(ZaarkPreferenceUtil.class, null, "instance", null);
            set(ZaarkCallManager.class, null, "instance", null);
            set(ZaarkNotificationMgr.class, null, "instance", null);
            // as in a new process: the startup provider initializes again, no activity has started yet
            set(AppInitializer.class, null, "sInstance", null);
            ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, process, "startedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "resumedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "pauseSent", true);
            set(ProcessLifecycleOwner.class, process, "stopSent", true);
            ((LifecycleRegistry) process.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Session.getInstance().isAppRunning = false;
        NetworkUtil.loginStatus = 0;
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.cloudsimapp.vtl.androidx-startup");
    }

    /** Lets the SDK stand-in's background answers and the UI thread's posts run. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            try {
                ZaarkSDK.WORKER.submit(() -> { }).get(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
