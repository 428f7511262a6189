package com.jaltebex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as its host would, under Robolectric (an example, not a test): the application
 * from the manifest, then the launcher SplashScreenActivity past its delay and version call; prints
 * the screen it ends on. The SDK stand-in's settings decide where it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.cloudsimapp.vtl.androidx-startup");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("Screen: " + (next == null ? "SplashScreenActivity (a dialog is open)" : next.getComponent().getShortClassName()));
    }
}
