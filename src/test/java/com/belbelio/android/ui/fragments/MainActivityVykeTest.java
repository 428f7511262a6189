/*
 * Exercises MainActivityVyke as host of the home screen: a fresh activity is built and settled
 * before every test. The tests feed it local broadcasts, SDK telephony events and permission
 * results. They check that the home fragment's warning bar follows NetworkUtil.loginStatus and
 * connectivity, and that login broadcasts and the forced-logout dialog set that status. They also
 * check that a theme broadcast and setCustomTitle change the activity and that the call bar shows
 * elapsed time and hold state. Finally, a notification permission request must be made only while
 * it is not yet granted. NetworkUtil.loginStatus is a static field that the tests both set and
 * read.
 */
package com.belbelio.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.R;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.belbelio.android.util.NetworkUtil;
import com.jaltebex.AppTestSupport;
import com.zaark.sdk.android.ZKBroadcast;
import com.zaark.sdk.android.ZKTelephony;
import com.zaark.sdk.android.ZaarkSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityVykeTest {
    private Context app;
    /**
     * Rebuilt in setUp, so each test starts from a freshly created and settled activity.
     */
    private MainActivityVyke main;

    @Before
    public void setUp() {
        AppTestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivityVyke.class).setup().get();
        AppTestSupport.settle();
    }

    private void broadcast(String action) {
        // App events go through LocalBroadcastManager rather than the system, and settle follows
        // each send so every check comes after the broadcast was handled.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
        AppTestSupport.settle();
    }

    @Test
    public void homePageWarningBarFollowsLoginAndConnectivity() {
        NewHomeScreenFragment home = (NewHomeScreenFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivityVyke.FRAGMENT_TAG);
        View bar = home.mNetWorkLinerLayout;
        assertEquals(View.GONE, bar.getVisibility());

        // With status -2 an unauthorized broadcast shows the bar with the connection-failed text
        // and no animation.
        NetworkUtil.loginStatus = -2;
        broadcast("com.belbelio.user.unauthorized");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(app.getString(R.string.COMMON_Connection_failed), ((TextView) bar.findViewById(R.id.error_message)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.animation_view).getVisibility());

        // The first login-start broadcast still goes out under status -2; only after setting -1
        // and sending it again does the bar show the no-internet text with the animation visible.
        broadcast("com.belbelio.user.login.start");
        NetworkUtil.loginStatus = -1;
        broadcast("com.belbelio.user.login.start");
        assertEquals(app.getString(R.string.WARNING_no_internet_connection), ((TextView) bar.findViewById(R.id.error_message)).getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.animation_view).getVisibility());

        // Status 0 together with a login-success broadcast hides the bar.
        NetworkUtil.loginStatus = 0;
        broadcast("com.belbelio.user.login.success");
        assertEquals(View.GONE, bar.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and sending the system connectivity broadcast through the
        // application context, not the local manager, shows the bar again even though login
        // succeeded.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void forcedLogoutAsksToRetryAndLoginEventsSetTheStatus() {
        // A forced logout sets status -2 and shows a retry dialog; pressing its positive button
        // sets the status back to 0.
        broadcast("com.belbelio.user.force_logout");
        assertEquals(-2, NetworkUtil.loginStatus);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.COMMON_Auto_Login_Error_occured), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        assertEquals(0, NetworkUtil.loginStatus);

        // login_failed and login.success set -1 and 0 in turn.
        broadcast("com.belbelio.user.login_failed");
        assertEquals(-1, NetworkUtil.loginStatus);
        broadcast("com.belbelio.user.login.success");
        assertEquals(0, NetworkUtil.loginStatus);
    }

    @Test
    public void themeBroadcastAndTitles() {
        // The theme id travels as an int extra of the local broadcast.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("zaark_theme_intent").putExtra("zaark_theme_id", 3));
        AppTestSupport.settle();
        assertTrue(main.isThemUpdated());
        // Passing true uppercases the title; the one-argument form keeps it as given.
        main.setCustomTitle("Contacts", true);
        assertEquals("CONTACTS", main.getSupportActionBar().getTitle().toString());
        main.setCustomTitle("Contacts");
        assertEquals("Contacts", main.getSupportActionBar().getTitle().toString());
    }

    private static void inCall(ZKTelephony.MediaState state) {
        // Delivers an InCall telephony event with the given media state through the SDK, then
        // settles.
        ZaarkSDK.deliverTelephonyEvent(ZKTelephony.TelephonyEventType.InCall, state);
        AppTestSupport.settle();
    }

    @Test
    public void callBarShowsTheCallTimeAndWhoHolds() {
        Bundle caller = new Bundle();
        caller.putString("phoneNumber", "+447400100001");
        caller.putString("profile_phoneNumber", "+447400123456");
        // An incoming-call broadcast carrying the caller and profile numbers comes first, then the
        // connected state starts the call time.
        ZaarkSDK.deliver(ZKBroadcast.ZKBroadcastType.IncomingCall, caller);
        inCall(ZKTelephony.MediaState.Connected);
        // Advancing the main looper's clock by two seconds makes the call time read 00:02; it
        // stays there through the hold checks because the clock is not moved again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView time = main.findViewById(R.id.cal_time);
        assertEquals("00:02", time.getText().toString());
        String dot = " " + app.getString(R.string.CALL_dot_symbol) + " 00:02";
        // Each hold state puts its own label before the dot symbol and the time.
        inCall(ZKTelephony.MediaState.LocalHold);
        assertEquals(app.getString(R.string.CALL_on_hold) + dot, time.getText().toString());
        inCall(ZKTelephony.MediaState.Connected);
        inCall(ZKTelephony.MediaState.RemoteHold);
        assertEquals(app.getString(R.string.CALL_have_put_you_on_hold) + dot, time.getText().toString());
        // Ending the call clears the time text.
        ZaarkSDK.deliverTelephonyEvent(ZKTelephony.TelephonyEventType.CallEnded);
        AppTestSupport.settle();
        assertEquals("", time.getText().toString());
    }

    @Test
    public void asksForNotificationsUnlessGrantedAndPassesResultsOn() {
        // The activity built in setUp, before the permission was granted, requested
        // POST_NOTIFICATIONS; a second activity built after granting requests nothing.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(shadowOf(Robolectric.buildActivity(MainActivityVyke.class).setup().get()).getLastRequestedPermission());
        BaseFragment fragment = (BaseFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivityVyke.FRAGMENT_TAG);
        int[] seen = {0};
        // The listener records the request code, showing that the fragment passes results on with
        // the code unchanged.
        fragment.setPermissionListener((requestCode, permissions, grantResults) -> seen[0] = requestCode);
        fragment.onRequestPermissionsResult(10, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        assertEquals(10, seen[0]);
    }
}
