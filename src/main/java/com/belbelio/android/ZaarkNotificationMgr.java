/*
 * Builds and posts the incoming-call, custom-message, chat and missed-call notifications through
 * one NotificationManager, and creates the high-importance channel in the constructor on Android 8
 * and later. Every show method goes through builder, which attaches the channel, icon, title, text
 * and a tap target. Each one then posts under an id chosen so that a newer notification of the
 * same kind replaces the older one, except custom messages, which each get a fresh id. getInstance
 * creates the instance lazily, so the channel exists before the first post.
 */
package com.belbelio.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.belbelio.android.ui.activity.CallInScreenActivity;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.belbelio.android.ui.fragments.InCallFragment;
import com.belbelio.android.util.Utility;
import com.jaltebex.VykeApplication;
import com.zaark.sdk.android.ZKBadgeInfo;
import com.zaark.sdk.android.ZKBadgeInfoOfIM;
import com.zaark.sdk.android.ZKCallLog;
import com.zaark.sdk.android.ZKChat;
import com.zaark.sdk.android.ZKProfile;

import java.util.ArrayList;

/**
 * Posts the app's notifications on one channel.
 */
public class ZaarkNotificationMgr {
    /**
     * The same id goes to createNotificationChannel and to every builder on Android 8 and later;
     * the two must match, or posts on those versions are not shown.
     */
    private static final String CHANNEL_ID = "belbelio";
    public static final int ID_INCOMING_CALL = 1;
    public static final int ID_IM = 2;
    /**
     * The bases keep the id ranges apart: custom messages count up from 1000, chat ids start at
     * 2000 and missed-call ids at 3000.
     */
    private static final int ID_CUSTOM_BASE = 1000;
    private static final int ID_CHAT_BASE = 2000;
    private static final int ID_MISSED_CALL_BASE = 3000;
    private static ZaarkNotificationMgr instance;
    private final Context context = VykeApplication.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Raised after each custom message, so each one gets its own id and none replaces another.
     */
    private int customMessageCount;

    private ZaarkNotificationMgr() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, Utility.getAppName(), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static synchronized ZaarkNotificationMgr getInstance() {
        if (instance == null) instance = new ZaarkNotificationMgr();
        return instance;
    }

    /** Wakes the screen for a few seconds. */
    public static void openScreen() {
        PowerManager pm = (PowerManager) VykeApplication.getApplication().getSystemService(Context.POWER_SERVICE);
        // The timeout makes the wake lock release itself after 5000 ms; nothing else releases it.
        pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "belbelio:notification").acquire(5000);
    }

    private Notification.Builder builder(String title, String text, Intent target) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification with an equal Intent
        // reuses the same PendingIntent and overwrites its extras; FLAG_IMMUTABLE stops the
        // receiving side from altering it.
        PendingIntent pending = PendingIntent.getActivity(context, 0, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once its content is tapped.
        return builder.setSmallIcon(R.drawable.statusbar_icon).setContentTitle(title).setContentText(text)
                .setContentIntent(pending).setAutoCancel(true);
    }

    private Intent mainIntent() {
        return new Intent(context, MainActivityVyke.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void showCallHeadUpNotification(String name, String number, String profileNumber, boolean isPstn) {
        Intent intent = new Intent(context, CallInScreenActivity.class)
                .putExtras(InCallFragment.getIncomingCallBundle(number, name, profileNumber, isPstn))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty or null name falls back to the number for the title; ongoing keeps the user
        // from swiping the notification away.
        Notification.Builder builder = builder(TextUtils.isEmpty(name) ? number : name, Utility.getAppName(), intent)
                .setCategory(Notification.CATEGORY_CALL).setOngoing(true);
        // Request code 1 keeps this PendingIntent apart from the content one, which uses code 0
        // for the same Intent; as a full-screen intent it lets the system open the call screen at
        // once instead of only showing the notification.
        builder.setFullScreenIntent(PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), true);
        // The id is fixed, so a new incoming call replaces the previous call notification.
        manager.notify(ID_INCOMING_CALL, builder.build());
    }

    public void showCustomMessageNotification(String text) {
        // Example: the first message posts as id 1000 and the next as 1001.
        manager.notify(ID_CUSTOM_BASE + customMessageCount++, builder(Utility.getAppName(), text, mainIntent()).build());
    }

    public void showIMNotification(ZKBadgeInfoOfIM badgeInfo) {
        // Fixed id 2, so each IM summary replaces the last one; the latest messages are joined one
        // per line.
        manager.notify(ID_IM, builder(Utility.getAppName(), TextUtils.join("\n", badgeInfo.getLastFewMessages()), mainIntent()).build());
    }

    public void showIMAndSMSNotification(ZKBadgeInfo badgeInfo, long profileId, ZKChat.ZKChatType chatType) {
        // Example: chat type ordinal 1 and profile id 5 give 2000 + 100 + 5 = 2105, so each pair
        // of type and profile keeps its own slot.
        manager.notify(ID_CHAT_BASE + chatType.ordinal() * 100 + (int) profileId,
                builder(Utility.getAppName(), TextUtils.join("\n", badgeInfo.getLastFewMessages()), mainIntent()).build());
    }

    public void showMissedCallNotification(ZKProfile profile, ArrayList<ZKCallLog> callLogs) {
        ArrayList<String> numbers = new ArrayList<>();
        for (ZKCallLog log : callLogs) numbers.add(log.getPhoneNumber());
        // The count picks the plural form and is also the first format argument; the profile
        // number is the second.
        String title = context.getResources().getQuantityString(R.plurals.NOTIFICATION_missed_calls, callLogs.size(), callLogs.size(), profile.getProfileNumber());
        // One notification per profile: profile id 7 posts as 3007, and the text is the numbers
        // joined by commas.
        manager.notify(ID_MISSED_CALL_BASE + (int) profile.getId(), builder(title, TextUtils.join(", ", numbers), mainIntent()).build());
    }
}
