/*
 * Stand-in for the Zaark SDK (not served by any registry): the SDK's entry point, working in process
 * with no network. It logs into the configured log folder and rings with the configured ringtone. Its server's answers come from zaark-stand-in.properties; deliver() sends what
 * its server would push, as the broadcasts the real SDK sends.
 */
package com.zaark.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;

import com.zaark.sdk.android.internal.innerapi.InnerAPI;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZaarkSDK {
    public static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Properties settings = new Properties();
    public static Context context;
    private static ZKSDKConfiguration configuration;
    private static ZKAccountManager accountManager;
    private static int startedActivities;
    private static int unreadMessages;
    private static ZKProfile profile;
    private static final ArrayList<ZKCallLog> missedCalls = new ArrayList<>();
    private static MediaPlayer ringer;

    static {
        try (InputStream in = ZaarkSDK.class.getResourceAsStream("/zaark-stand-in.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String setting(String key) {
        return System.getProperty("zaark." + key, settings.getProperty(key, "")).trim();
    }

    /** Starts the SDK for the app; its in-process server state begins anew. */
    public static void init(Application application, ZKSDKConfiguration config) {
        context = application;
        configuration = config;
        accountManager = new ZKAccountManager();
        InnerAPI.start();
        profile = new ZKProfile(1, setting("profile.name"), setting("device.number"));
        missedCalls.clear();
        unreadMessages = 0;
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) { startedActivities++; }

            public void onActivityStopped(Activity activity) { startedActivities--; }

            public void onActivityCreated(Activity activity, Bundle state) { }

            public void onActivityResumed(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }

            public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static ZKSDKConfiguration getConfiguration() { return configuration; }

    public static ZKAccountManager getAccountManager() { return accountManager; }

    public static boolean isAppInForeground() { return startedActivities > 0; }

    public static String getTemporaryStorageFolder() {
        File folder = new File(configuration.storage.baseFolder, "temp");
        folder.mkdirs();
        return folder.getPath();
    }

    /** Appends a line to the SDK's log in the configured log folder. */
    private static void log(String line) {
        File folder = new File(configuration.log.folder);
        folder.mkdirs();
        try (FileWriter out = new FileWriter(new File(folder, "zaark-sdk.log"), true)) {
            out.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
            // logging is best effort
        }
    }

    /** Sends an event as the SDK's broadcast; extras are those the real SDK puts on it. */
    public static void deliver(ZKBroadcast.ZKBroadcastType type, Bundle extras) {
        log("event " + type);
        Intent intent = new Intent(ZKBroadcast.ACTION_EVENT).setPackage(context.getPackageName());
        if (extras != null) intent.putExtras(extras);
        intent.putExtra(ZKBroadcast.EXTRA_TYPE, type.name());
        if (type == ZKBroadcast.ZKBroadcastType.MissedCall) {
            missedCalls.add(new ZKCallLog(intent.getLongExtra("profile_id", profile.getId()), intent.getStringExtra("phoneNumber")));
        } else if (type == ZKBroadcast.ZKBroadcastType.IncomingCall && ringer == null) {
            ringer = MediaPlayer.create(context, configuration.call.ringtoneResourceId);
            if (ringer != null) {
                ringer.setLooping(true);
                ringer.start();
            }
        } else if (type == ZKBroadcast.ZKBroadcastType.IMBadgesChanged || type == ZKBroadcast.ZKBroadcastType.SMSBadgesChanged) {
            String[] messages = intent.getStringArrayExtra("badge_messages");
            unreadMessages += messages == null ? 0 : messages.length;
        }
        context.sendBroadcast(intent);
    }

    /** Sends a telephony event of the current call (ZKTelephony.TelephonyEventType name). */
    public static void deliverTelephonyEvent(ZKTelephony.TelephonyEventType event) {
        deliverTelephonyEvent(event, null);
    }

    /** Sends a telephony event with the call's media state (ZKTelephony.MediaState name), if any. */
    public static void deliverTelephonyEvent(ZKTelephony.TelephonyEventType event, ZKTelephony.MediaState mediaState) {
        log("telephony " + event + " " + mediaState);
        if (ringer != null && event != ZKTelephony.TelephonyEventType.Ringing) {
            ringer.release();
            ringer = null;
        }
        context.sendBroadcast(new Intent(ZKTelephonyHelper.ACTION_TELEPHONY).setPackage(context.getPackageName())
                .putExtra("event", event.name()).putExtra("media_state", mediaState == null ? null : mediaState.name()));
    }

    private static List<String> lastMessages(Intent intent, int count) {
        String[] messages = intent.getStringArrayExtra("badge_messages");
        if (messages == null || messages.length == 0) return null;
        List<String> all = Arrays.asList(messages);
        return new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
    }

    public static ProfileManager getProfileManager() { return new ProfileManager(); }

    public static IMManager getIMManager() { return new IMManager(); }

    public static CallHistoryManager getCallHistoryManager() { return new CallHistoryManager(); }

    public static ContactsManager getContactsManager() { return new ContactsManager(); }

    public static class ProfileManager {
        public ZKProfile getActiveProfile() {
            return accountManager.userNeedsRegistration() ? null : profile;
        }

        public ZKProfile getProfileForProfilePkId(long id) {
            return id == profile.getId() ? getActiveProfile() : null;
        }

        public ZKBadgeInfo readBadgeInfoFromIntent(Intent intent, ZKChat.ZKChatType type, int count) {
            List<String> messages = lastMessages(intent, count);
            return messages == null ? null : new ZKBadgeInfo(messages, intent.getLongExtra("profile_id", profile.getId()));
        }
    }

    public static class IMManager {
        public ZKBadgeInfoOfIM readBadgeInfoFromIntent(Intent intent, int count) {
            List<String> messages = lastMessages(intent, count);
            return messages == null ? null : new ZKBadgeInfoOfIM(messages, intent.getLongExtra("profile_id", profile.getId()));
        }

        public int getChatAndIMBadgeCount() { return unreadMessages; }
    }

    public static class CallHistoryManager {
        public ArrayList<ZKCallLog> getAllUnseenMissedCallLogs() { return new ArrayList<>(missedCalls); }
    }

    public static class ContactsManager {
        /** The contacts of the settings: name|number|uses the app. */
        public List<ZKContact> getContacts() {
            List<ZKContact> contacts = new ArrayList<>();
            String[] entries = setting("contacts").split(";");
            for (int i = 0; i < entries.length; i++) {
                String[] parts = entries[i].split("\\|");
                if (parts.length == 3) contacts.add(new ZKContact(i + 1, parts[0], parts[1], Boolean.parseBoolean(parts[2])));
            }
            return contacts;
        }

        public List<ZKContact> getContactsMatchingPhoneNumber(String number) {
            List<ZKContact> matching = new ArrayList<>();
            for (ZKContact contact : getContacts()) {
                if (PhoneNumberUtils.compare(contact.getPhoneNumber(), number)) matching.add(contact);
            }
            return matching;
        }
    }
}
