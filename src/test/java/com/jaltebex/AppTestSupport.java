package com.jaltebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.zaark.sdk.android.ZaarkSDK;

import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

/** Helpers shared by the tests: the app's start as the host does it, and waiting for the SDK. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** What the host does besides creating the application: start the manifest's provider. */
    public static void startProviders() {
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
