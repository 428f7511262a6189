package com.belbelio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbelio.android.ui.activity.CallInScreenActivity;
import com.belbelio.android.ui.fragments.InCallFragment;
import com.belbelio.android.util.BadgeUtils;
import com.belbelio.android.util.LocalizationHelper;
import com.belbelio.android.util.NetworkUtil;
import com.belbelio.android.util.Utility;
import com.belbelio.android.util.ZVLog;
import com.belbelio.android.util.ZaarkConstants;
import com.belbelio.android.util.ZaarkPreferenceUtil;
import com.jaltebex.VykeApplication;
import com.zaark.sdk.android.ZKBadgeInfo;
import com.zaark.sdk.android.ZKBadgeInfoOfIM;
import com.zaark.sdk.android.ZKBroadcast;
import com.zaark.sdk.android.ZKCallLog;
import com.zaark.sdk.android.ZKChat;
import com.zaark.sdk.android.ZKContact;
import com.zaark.sdk.android.ZKProfile;
import com.zaark.sdk.android.ZaarkSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class extends the Android BroadcastReceiver in order to provide receivers
 * for various kinds of events of the Zaark Communication SDK.
 */
public class ZaarkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Tag string for logging
     */
    private static final String TAG = ZaarkBroadcastReceiver.class.getSimpleName();

    /**
     * This is used to hide debug logs of this file
     */
    private static final boolean DBG = true;

    /**
     * This is the key string used in Intent to identify whether the
     * notification is from SMS.
     */
    public static final String IS_FOR_SMS = "is_for_sms";
    public static final String IS_FOR_MESSAGE = "is_for_message";

    /**
     * This is the key string used in Intent to identify whether the
     * notification is from Voice Mail.
     */
    public static final String IS_FOR_VOICE_MAIL = "is_for_voice_mail";

    /**
     * This is the key string used in Intent to identify whether the
     * notification is from Instant Messages.
     */
    public static final String IS_FOR_IM = "is_for_im";

    /**
     * This is the key string used in Intent to identify whether the
     * notification is from Zaark Rewards operations.
     */
    public static final String IS_FOR_REWARDS = "is_for_rewards";

    /**
     * This key is used in intent to share information wheather the intent is
     * received due to click on Notification.
     */
    public static final String IS_FROM_NOTIFICATION = "IS_FROM_NOTIFICATION";

    public static final String BR_PROFILE_ID = "BR_PROFILE_ID";

    /**
     * Dispatches the SDK broadcast to the handler for its type.
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ZKBroadcast.ZKBroadcastType type = ZKBroadcast.getTypeFromBroadcast(intent);

        if (DBG) {
            ZVLog.d(TAG, "Receive broadcast: " + type);
        }

        // Types not listed here are ignored.
        switch (type) {
            case IncomingCall:
                handleIncomingCall(context, intent);
                break;
            case CustomizedPushMessage:
                handleCustomizedPushMessage(context, intent);
                break;
            case IMBadgesChanged:
                handleIMBadgesInfo(context, intent);
                break;
            case SMSBadgesChanged:
                handleSMSBadgesInfo(context, intent);
                break;
            case VoiceMailBadgesChanged:
                handleVMBadgesInfo(context, intent);
                break;
            case MissedCall:
                handleMissedCall();
                break;
            case AwardDetailUpdated:
                handleAwardDetailUpdated(context, intent);
                break;
            case BalanceUpdated:
                Utility.getUserCreditInfo();
                break;
            case ContactJoined:
                handleContactJoined(context, intent);
                break;
            case UserUnAuthorized:
                ZVLog.d("Broadcast Receiver", "UserUnAuthorized in UI");
                // The loginStatus codes set here are -2 unauthorized, -1 login failed and 0
                // success. Each login event is then re-sent as a local broadcast, which reaches
                // only receivers registered inside this app.
                NetworkUtil.loginStatus = -2;
                Intent unAuthorizedIntent = new Intent(ZaarkConstants.ACTION_FOR_USER_UNAUTHORIZED);
                LocalBroadcastManager.getInstance(VykeApplication.getApplication()).sendBroadcast(unAuthorizedIntent);
                break;
            case LoginFailed:
                ZVLog.d("Broadcast Receiver", "Login Failed in UI");
                NetworkUtil.loginStatus = -1;
                Intent loginFailedIntent = new Intent(ZaarkConstants.ACTION_FOR_USER_LOGIN_FAILED);
                LocalBroadcastManager.getInstance(VykeApplication.getApplication()).sendBroadcast(loginFailedIntent);
                break;
            case LoginSuccess:
                ZVLog.d("Broadcast Receiver", "LoginSuccess in UI");
                NetworkUtil.loginStatus = 0;
                Intent loginSuccessIntent = new Intent(ZaarkConstants.ACTION_FOR_LOGIN_SUCCESS);
                LocalBroadcastManager.getInstance(VykeApplication.getApplication()).sendBroadcast(loginSuccessIntent);
                break;
            // Force logout sends its local broadcast but leaves loginStatus unchanged.
            case ForceLogout:
                ZVLog.d("Broadcast Receiver", "ForceLogout in UI");
                Intent forceLogoutIntent = new Intent(ZaarkConstants.ACTION_FOR_FORCED_LOGOUT);
                LocalBroadcastManager.getInstance(VykeApplication.getApplication()).sendBroadcast(forceLogoutIntent);
                break;
        }
    }

    /**
     * Handle incoming call event.
     *
     * @param context Context
     * @param intent  Intent
     */
    protected static void handleIncomingCall(Context context, Intent intent) {

        ZVLog.d(TAG, "handleIncomingCall");

        ZaarkCallManager zaarkCallManager = ZaarkCallManager.getInstance();

        String callerNumber = intent.getStringExtra("phoneNumber");
        String incomingProfileVN = intent.getStringExtra("profile_phoneNumber");
        boolean relayFallbackCall = intent.getBooleanExtra("is_pstn_call", false);

        ZVLog.d(TAG, "incomingProfileVN: " + incomingProfileVN + " Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);

        // The caller name is looked up and any UI is shown only when the call manager accepts the
        // call. A false return leaves the broadcast without visible effect.
        if (zaarkCallManager.startIncomingCall(callerNumber, incomingProfileVN, relayFallbackCall)) {
            String callerName = Utility.getContactNameUsingNumber(callerNumber, context);
            // From Android 10 on, an app in the background may not start activities itself, so the
            // call is shown as a heads-up notification. In the foreground, or on older versions,
            // the in-call screen is opened directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !ZaarkSDK.isAppInForeground()) {
                ZVLog.d(TAG, "Show Head-up Notification: ");
                ZaarkNotificationMgr.getInstance().showCallHeadUpNotification(callerName, callerNumber, incomingProfileVN, relayFallbackCall);
            } else {
                Bundle bundle = InCallFragment.getIncomingCallBundle(callerNumber, callerName, incomingProfileVN, relayFallbackCall);

                Intent inCallIntent = new Intent(context, CallInScreenActivity.class);

                inCallIntent.putExtras(bundle);
                // NEW_TASK is required to start an activity from a receiver context. SINGLE_TOP
                // reuses an in-call screen already on top instead of stacking a second one.
                inCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                inCallIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                context.startActivity(inCallIntent);
            }
        }
    }

    private void handleCustomizedPushMessage(Context context, Intent intent) {
        String customizedMsg = intent.getStringExtra("customizedMsg");
        // A missing or empty message produces no notification.
        if (!TextUtils.isEmpty(customizedMsg)) {
            // Add the message in notification bar
            if (DBG) {
                ZVLog.d(TAG, "Receive Custom Message: " + customizedMsg);
            }

            ZaarkNotificationMgr mgr = ZaarkNotificationMgr.getInstance();
            mgr.showCustomMessageNotification(customizedMsg);
        }
    }

    /**
     * Handle IM notifications.
     *
     * @param context Context
     * @param intent  Intent
     */
    private void handleIMBadgesInfo(Context context, Intent intent) {
        ZKBadgeInfoOfIM imBadgeInfo = ZaarkSDK.getIMManager().readBadgeInfoFromIntent(intent, 6);
        // A notification is shown only when the SDK returns badge info and its list of recent
        // messages is non-null.
        if (imBadgeInfo != null) {
            if (imBadgeInfo.getLastFewMessages() != null) {
                ZaarkNotificationMgr mgr = ZaarkNotificationMgr.getInstance();
                mgr.showIMNotification(imBadgeInfo);
            }
        }
    }

    /**
     * Handle SMS notifications.
     *
     * @param context Context
     * @param intent  Intent
     */
    private void handleSMSBadgesInfo(Context context, Intent intent) {
        ZKChat.ZKChatType chatType = ZKChat.ZKChatType.SMS;

        // SMS and voice mail badges share one notification path, and the chat type passed along is
        // what tells them apart.
        ZKBadgeInfo badgeInfo = ZaarkSDK.getProfileManager().readBadgeInfoFromIntent(intent, chatType, 6);
        if (badgeInfo != null) {
            if (badgeInfo.getLastFewMessages() != null) {
                ZaarkNotificationMgr mgr = ZaarkNotificationMgr.getInstance();
                mgr.showIMAndSMSNotification(badgeInfo, badgeInfo.getProfileId(), chatType);
            }
        }
    }

    /**
     * Handle VM notifications.
     *
     * @param context Context
     * @param intent  Intent to read badge info
     */
    private void handleVMBadgesInfo(Context context, Intent intent) {
        ZKChat.ZKChatType chatType = ZKChat.ZKChatType.VoiceMail;

        ZKBadgeInfo badgeInfo = ZaarkSDK.getProfileManager().readBadgeInfoFromIntent(intent, chatType, 6);
        if (badgeInfo != null) {
            if (badgeInfo.getLastFewMessages() != null) {
                ZaarkNotificationMgr mgr = ZaarkNotificationMgr.getInstance();
                mgr.showIMAndSMSNotification(badgeInfo, badgeInfo.getProfileId(), chatType);
            }
        }
    }

    /**
     * Handle missed call log.
     */
    public static void handleMissedCall() {

        ZVLog.d(TAG, "Zaark - Missed call");

        //1. get all unseen missed call logs
        //2. Group the call logs by the profile they belong to
        //3. Show a missed call notification for each profile

        ArrayList<ZKCallLog> callLogs = ZaarkSDK.getCallHistoryManager().getAllUnseenMissedCallLogs();

        if (callLogs == null || callLogs.size() == 0) {
            return;
        }

        // Groups the unseen logs by profile id and keeps the SDK's order within each list. For
        // example, logs a, b, c with profile ids 7, 7, 9 become 7 -> [a, b] and 9 -> [c]. HashMap
        // gives no order across profiles, so notifications for different profiles may appear in
        // any order.
        Map<Long, ArrayList<ZKCallLog>> profileCallLogHashMap = new HashMap<>();
        for (int i = 0; i < callLogs.size(); i++) {
            ZKCallLog item = callLogs.get(i);
            long profileId = item.getProfileId();
            ArrayList<ZKCallLog> callLogList = profileCallLogHashMap.get(profileId);
            if (callLogList == null) {
                callLogList = new ArrayList<>();

            }
            callLogList.add(item);
            profileCallLogHashMap.put(profileId, callLogList);
        }

        Iterator<Map.Entry<Long, ArrayList<ZKCallLog>>> it = profileCallLogHashMap.entrySet().iterator();
        ZKProfile currentProfile = ZaarkSDK.getProfileManager().getActiveProfile();
        // Without an active profile no missed call notification is shown for any profile, and the
        // method returns before openScreen is called.
        if (currentProfile == null) {
            return;
        }

        ZaarkNotificationMgr.openScreen();

        while (it.hasNext()) {
            Map.Entry<Long, ArrayList<ZKCallLog>> pairs = it.next();
            long profileId = pairs.getKey();
            ArrayList<ZKCallLog> callLog = pairs.getValue();
            ZKProfile zaarkProfile = ZaarkSDK.getProfileManager().getProfileForProfilePkId(profileId);
            // Logs whose profile id no longer resolves to a profile get no notification.
            if (zaarkProfile == null || callLog == null) {
                continue;
            }
            // The app icon badge is refreshed only for the active profile's group, and it shows
            // the chat and IM badge count, not the number of missed calls.
            if (currentProfile.getId() == profileId) {
                int totalIconCount = ZaarkSDK.getIMManager().getChatAndIMBadgeCount();
                BadgeUtils.updateBadge(VykeApplication.getApplication(), totalIconCount);
            }

            ZaarkNotificationMgr mgr = ZaarkNotificationMgr.getInstance();
            mgr.showMissedCallNotification(zaarkProfile, callLog);
        }
    }

    /**
     * Handle an update of the award details by flagging that the rewards
     * need to be refreshed.
     *
     * @param context Context
     * @param intent  Intent
     */
    private void handleAwardDetailUpdated(Context context, Intent intent) {
        ZaarkPreferenceUtil zaarkPreference = ZaarkPreferenceUtil.getInstance();
        // The rewards are not fetched here; this only sets the need_to_update_reward preference to
        // true.
        zaarkPreference.setBooleanValue(ZaarkPreferenceUtil.NEED_TO_UPDATE_REWARD, true);
        LocalizationHelper.getISO639LanguageCode();
        Utility.getDefaultCurrencyCode();
    }

    /**
     * Handle the event of joining of a new contact on the app.
     *
     * @param context Context
     * @param intent  Intent
     */
    private void handleContactJoined(Context context, Intent intent) {
        // The joined contact's phone number arrives in the extra named
        // param_custom_system_message.
        String phoneNumber = intent.getStringExtra("param_custom_system_message");
        onNewContactJoined(context, phoneNumber);
    }

    /**
     * Shows a notification that a contact with the given phone number has
     * joined the app.
     *
     * @param context     Context
     * @param phoneNumber phone number of the joined contact
     */
    public static void onNewContactJoined(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        ZVLog.d(TAG, "Contact Joined " + phoneNumber);

        List<ZKContact> contactList = ZaarkSDK.getContactsManager().getContactsMatchingPhoneNumber(phoneNumber);
        // A number that matches no contact shows nothing, since there is no name to display.
        if (contactList == null || contactList.size() <= 0) {
            return;
        }

        String contactName = null;
        // The first contact with a non-empty display name is used. If none has one, contactName
        // ends as the last contact's empty or null name, and the check below suppresses the
        // notification.
        for (ZKContact contact : contactList) {
            contactName = contact.getDisplayName();
            if (!TextUtils.isEmpty(contactName)) {
                ZVLog.d(TAG, "Contact Joined Display Name : " + contactName);
                break;
            }
        }

        String appName = context.getResources().getString(R.string.APP_name);

        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(contactName)) {
            // The string resource receives the contact name as the first argument and the app name
            // as the second.
            String displayMessage = String.format(Utility.getStringResource(R.string.COMMON_User_joined_to_app), contactName, appName);
            ZaarkNotificationMgr notificationMgr = ZaarkNotificationMgr.getInstance();
            notificationMgr.showCustomMessageNotification(displayMessage);
        }
    }
}
