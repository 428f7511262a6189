/*
 * Robolectric tests that push SDK broadcasts through ZaarkSDK.deliver and check the app's
 * reactions: started activities, the call bar in MainActivityVyke, posted notifications,
 * preference values, NetworkUtil.loginStatus and local broadcasts. Each test starts from
 * AppTestSupport.freshApp(). Each delivery is followed by AppTestSupport.settle(), so the handlers
 * have run before the asserts. Expected names and values such as "Alice Smith", "Carol White" or
 * the balance 12.50 are not set in this class.
 */
package com.belbelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.ui.activity.CallInScreenActivity;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.belbelio.android.util.NetworkUtil;
import com.belbelio.android.util.ZaarkConstants;
import com.belbelio.android.util.ZaarkPreferenceUtil;
import com.jaltebex.AppTestSupport;
import com.zaark.sdk.android.ZKBroadcast.ZKBroadcastType;
import com.zaark.sdk.android.ZKTelephony;
import com.zaark.sdk.android.ZaarkSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZaarkBroadcastReceiverTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        AppTestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Extras are alternating key/value pairs; for example, ("phoneNumber", "+44…") becomes one
     * string extra. An odd count throws ArrayIndexOutOfBoundsException at extras[i + 1].
     */
    private static void deliver(ZKBroadcastType type, String... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) bundle.putString(extras[i], extras[i + 1]);
        ZaarkSDK.deliver(type, bundle);
        AppTestSupport.settle();
    }

    /**
     * Badge broadcasts carry their messages as one string array plus the profile id they belong
     * to.
     */
    private static void badge(ZKBroadcastType type, long profileId, String... messages) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("badge_messages", messages);
        bundle.putLong("profile_id", profileId);
        ZaarkSDK.deliver(type, bundle);
        AppTestSupport.settle();
    }

    /**
     * Each posted notification is reduced to "title: text", so tests compare plain strings.
     */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    @Test
    public void incomingCallOpensCallScreenAndCallBarFollowsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With MainActivityVyke set up, the incoming call is expected to start
        // CallInScreenActivity directly. The background test below, with no activity, expects a
        // notification instead.
        ActivityController<MainActivityVyke> controller = Robolectric.buildActivity(MainActivityVyke.class).setup();
        MainActivityVyke main = controller.get();
        deliver(ZKBroadcastType.IncomingCall, "phoneNumber", "+447400100001", "profile_phoneNumber", "+447400123456");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallInScreenActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("Alice Smith", call.getStringExtra("mContactName"));
        // Starting the call screen from that intent puts a call in progress for the call bar to
        // follow.
        Robolectric.buildActivity(CallInScreenActivity.class, call).setup();

        View bar = main.findViewById(R.id.call_top_bar_view);
        // The bar is only checked after main has been paused and resumed with the call screen
        // running.
        controller.pause().resume();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Alice Smith", ((TextView) main.findViewById(R.id.cal_contact_name)).getText().toString());
        // Clicking the bar is expected to reopen the call screen with isFromBackScreen set.
        bar.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("isFromBackScreen", false));

        // A second incoming call during the active one must start no activity.
        deliver(ZKBroadcastType.IncomingCall, "phoneNumber", "+447400100002", "profile_phoneNumber", "+447400123456");
        assertNull(shadowOf(app).getNextStartedActivity());

        ZaarkSDK.deliverTelephonyEvent(ZKTelephony.TelephonyEventType.CallEnded);
        AppTestSupport.settle();
        // The 500 ms idle lets delayed main-looper tasks run before the bar is expected to be
        // GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void incomingCallInTheBackgroundPostsHeadsUpNotification() {
        deliver(ZKBroadcastType.IncomingCall, "phoneNumber", "+447400199999", "profile_phoneNumber", "+447400123456");
        // In the background, the caller's number is the title and the app name is the text.
        assertEquals(List.of("+447400199999: Belbelio"), texts());
    }

    @Test
    public void messagesAndJoinedContactsPostNotifications() {
        deliver(ZKBroadcastType.CustomizedPushMessage, "customizedMsg", "Offer");
        deliver(ZKBroadcastType.CustomizedPushMessage);
        badge(ZKBroadcastType.IMBadgesChanged, 1, "hi");
        badge(ZKBroadcastType.IMBadgesChanged, 1);
        badge(ZKBroadcastType.SMSBadgesChanged, 1, "sms 1", "sms 2");
        badge(ZKBroadcastType.VoiceMailBadgesChanged, 1, "voice mail");
        deliver(ZKBroadcastType.ContactJoined, "param_custom_system_message", "+447400100003");
        deliver(ZKBroadcastType.ContactJoined, "param_custom_system_message", "+447400199999");
        // There are eight deliveries but five notifications. The push without customizedMsg, the
        // IM badge without messages and the join of +447400199999 add none, and the two SMS
        // messages are joined by a newline.
        assertEquals(5, texts().size());
        assertTrue(texts().containsAll(List.of("Belbelio: Offer", "Belbelio: hi", "Belbelio: sms 1\nsms 2",
                "Belbelio: voice mail", "Belbelio: Carol White joined Belbelio")));
    }

    @Test
    public void missedCallsAreGroupedByProfileWithTheBadge() {
        // Three IM messages set badge_count to 3; the missed calls below must leave it unchanged.
        badge(ZKBroadcastType.IMBadgesChanged, 1, "a", "b", "c");
        deliver(ZKBroadcastType.MissedCall, "phoneNumber", "+447400100001");
        Bundle otherProfile = new Bundle();
        otherProfile.putString("phoneNumber", "+447400100009");
        otherProfile.putLong("profile_id", 9);
        // This call is sent for profile 9 and is not settled on its own; the next deliver settles
        // it. The grouped text below shows it does not join the first profile's group.
        ZaarkSDK.deliver(ZKBroadcastType.MissedCall, otherProfile);
        deliver(ZKBroadcastType.MissedCall, "phoneNumber", "+447400100002");
        assertTrue(texts().contains("2 missed calls on +447400123456: +447400100001, +447400100002"));
        assertEquals(2, texts().size());
        assertEquals(3, ZaarkPreferenceUtil.getInstance().getIntValue("badge_count", 0));

        ZaarkSDK.getAccountManager().logout(new com.zaark.sdk.android.ZKCallbacks.ZKCommonCallback() {
            public void onSuccess() { }

            public void onError(int errorCode, String errorMessage) { }
        });
        AppTestSupport.settle();
        // After logout and clearing every notification, a further missed call must post nothing.
        notifications.cancelAll();
        deliver(ZKBroadcastType.MissedCall, "phoneNumber", "+447400100001");
        assertTrue(texts().isEmpty());
    }

    @Test
    public void awardBalanceAndLoginEvents() {
        List<String> local = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each local broadcast is recorded as its action, plus its balance extra when
                // present, so order and payload are checked together.
                local.add(intent.getAction() + (intent.hasExtra("balance") ? " " + intent.getStringExtra("balance") : ""));
            }
        };
        IntentFilter filter = new IntentFilter(ZaarkConstants.ACTION_FOR_CREDIT_BROADCAST);
        for (String action : new String[]{"com.belbelio.user.unauthorized", "com.belbelio.user.login_failed",
                "com.belbelio.user.login.success", "com.belbelio.user.force_logout"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

        deliver(ZKBroadcastType.AwardDetailUpdated);
        assertTrue(ZaarkPreferenceUtil.getInstance().getBooleanValue("need_to_update_reward", false));
        deliver(ZKBroadcastType.BalanceUpdated);
        deliver(ZKBroadcastType.UserUnAuthorized);
        // UserUnAuthorized and ForceLogout both leave loginStatus at -2, LoginFailed sets -1, and
        // LoginSuccess sets 0.
        assertEquals(-2, NetworkUtil.loginStatus);
        deliver(ZKBroadcastType.ForceLogout);
        assertEquals(-2, NetworkUtil.loginStatus);
        deliver(ZKBroadcastType.LoginFailed);
        assertEquals(-1, NetworkUtil.loginStatus);
        deliver(ZKBroadcastType.LoginSuccess);
        assertEquals(0, NetworkUtil.loginStatus);
        // AwardDetailUpdated only sets the preference; the credit broadcast with balance 12.50
        // comes from BalanceUpdated, in delivery order.
        assertEquals(List.of(ZaarkConstants.ACTION_FOR_CREDIT_BROADCAST + " 12.50", "com.belbelio.user.unauthorized",
                "com.belbelio.user.force_logout", "com.belbelio.user.login_failed", "com.belbelio.user.login.success"), local);
        assertFalse(local.isEmpty());
    }
}
