/*
 * Drives SplashScreenActivity through its start-up routes under Robolectric. Each case first calls
 * freshApp with SDK settings that decide the registration, version and login answers. startSplash
 * runs the activity past its one-second wait and the SDK's background answers, then returns the
 * intent it started, or null when it stopped on a dialog. The cases cover the default route to
 * terms, the registration and unsupported-version routes, the upgrade dialog's skip count, an
 * immediate hand-off when the app is already running, and a retry after an unauthorized broadcast.
 */
package com.jaltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.R;
import com.belbelio.android.ui.activity.AppVersionNotSupportActivity;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.belbelio.android.ui.activity.RegistrationActivity;
import com.belbelio.android.ui.activity.TermsActivity;
import com.belbelio.android.util.NetworkUtil;
import com.belbelio.android.util.ZaarkPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** Starts the splash, waits out its delay and the version call; the screen it opened, or null. */
    static Intent startSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // idleFor advances the main looper clock by one second, running every post due within it,
        // such as the splash delay; settle then lets the version answer and what it posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.settle();
        // getNextStartedActivity removes the intent it returns, and null means nothing was
        // started.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Throws on a null intent, so it is only used where a screen is expected.
        return intent.getComponent().getClassName();
    }

    @Test
    public void coldStartChecksVersionThenOpensTerms() {
        AppTestSupport.freshApp();
        assertEquals(TermsActivity.class.getName(), screen(startSplash()));
    }

    @Test
    public void routesFollowRegistrationTermsAndSupportedVersion() {
        // An unregistered device goes to registration, and that intent has no isForSMS extra.
        AppTestSupport.freshApp("device.registered", "false");
        Intent registration = startSplash();
        assertEquals(RegistrationActivity.class.getName(), screen(registration));
        assertFalse(registration.hasExtra("isForSMS"));

        AppTestSupport.freshApp("device.registered", "false", "email.validation", "true");
        // With email validation set, isForSMS is present and false; the default of true makes a
        // missing extra fail the assertion.
        assertFalse(startSplash().getBooleanExtra("isForSMS", true));

        // A supported version of 1.22, above the app's 1.21.1, routes to the not-supported screen.
        AppTestSupport.freshApp("version.supported", "1.22", "version.latest", "1.22");
        assertEquals(AppVersionNotSupportActivity.class.getName(), screen(startSplash()));

        // An empty supported version makes getVersionDetails answer with an error, and the splash
        // still goes on to terms.
        AppTestSupport.freshApp("version.supported", "");
        assertEquals(TermsActivity.class.getName(), screen(startSplash()));

        AppTestSupport.freshApp();
        // With the terms already accepted, the same start goes to the main screen.
        ZaarkPreferenceUtil.getInstance().setBooleanValue("accepted_terms", true);
        assertEquals(MainActivityVyke.class.getName(), screen(startSplash()));
    }

    @Test
    public void newerVersionShowsUpgradeDialogThenSkipsFourStarts() {
        // The app's 1.21.1 lies between 1.20 and 1.22.0, so a newer version exists and the splash
        // stops on the upgrade dialog instead of starting a screen.
        String[] newer = {"version.latest", "1.22.0", "version.supported", "1.20"};
        AppTestSupport.freshApp(newer);
        assertNull(startSplash());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.VERSION_latest_version_message),
                shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and moves on to terms.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TermsActivity.class.getName(), screen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        // Each freshApp mimics a new start; the next four starts skip the dialog and the fifth
        // shows it again, so the count of starts outlives freshApp's reset.
        for (int start = 0; start < 4; start++) {
            AppTestSupport.freshApp(newer);
            assertEquals(TermsActivity.class.getName(), screen(startSplash()));
        }
        AppTestSupport.freshApp(newer);
        assertNull(startSplash());
    }

    @Test
    public void runningAppMovesOnAtOnce() {
        AppTestSupport.freshApp();
        Robolectric.buildActivity(TermsActivity.class).setup();
        // With a TermsActivity already running, create alone is enough for the splash to start
        // terms, with no delay or version call.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().get();
        assertEquals(TermsActivity.class.getName(), screen(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void unauthorizedDuringSplashAsksToRetryThenMovesOn() {
        AppTestSupport.freshApp("login", "failed");
        boolean[] loginStarted = {false};
        Context app = RuntimeEnvironment.getApplication();
        // The receiver records whether a login-start broadcast is sent.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginStarted[0] = true;
            }
        }, new IntentFilter("com.belbelio.user.login.start"));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // An unauthorized broadcast during the splash stops it from moving on and brings up a
        // retry dialog instead.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.belbelio.user.unauthorized"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.settle();
        assertNull(shadowOf(splash).getNextStartedActivity());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // loginStatus is set to -2 before retry; the click must send the login-start broadcast,
        // leave the status at -1 and open terms.
        NetworkUtil.loginStatus = -2;
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertTrue(loginStarted[0]);
        assertEquals(-1, NetworkUtil.loginStatus);
        assertEquals(TermsActivity.class.getName(), screen(shadowOf(splash).getNextStartedActivity()));
    }
}
