/*
 * Gathers shared constants for the app: broadcast action strings, request codes, intent extra keys
 * and type tags, loader ids, a low-credit threshold and splash wait times. The private constructor
 * prevents instances, so every member is reached statically.
 */
package com.belbelio.android.util;

public class ZaarkConstants {

    /**
     * Sender and receiver must use the same action string, so changing a value stops delivery to
     * any receiver still registered with the old one.
     */
    public static final String ACTION_FOR_CREDIT_BROADCAST = "com.belbelio.update_credit_info";
    public static final String ACTION_FOR_NEW_CONTACT_BROADCAST = "com.belbelio._new_contact";
    public static final String ACTION_FOR_LOGIN_START = "com.belbelio.user.login.start";
    public static final String ACTION_FOR_LOGIN_SUCCESS = "com.belbelio.user.login.success";
    public static final String ACTION_FOR_USER_LOGIN_FAILED = "com.belbelio.user.login_failed";
    public static final String ACTION_FOR_PENDING_REWARDS_BROADCAST = "com.belbelio.invite.pending_rewards";
    public static final String ACTION_FOR_CAMPAIGN_UPDATE_BROADCAST = "com.belbelio.campaign.update";
    public static final String ACTION_FOR_USER_UNAUTHORIZED = "com.belbelio.user.unauthorized";    // user notifies Unauthorized
    public static final String ACTION_FOR_FORCED_LOGOUT = "com.belbelio.user.force_logout";        // user notifies user inactivated

    /**
     * The request codes run from 101 to 104 and are all distinct, so a result callback can tell
     * which launch it is answering.
     */
    public static final int START_ACTIVITY_FOR_MESSAGE_COUNT = 101;
    public static final int START_ACTIVITY_FOR_RECENTCALL_COUNT = 102;
    public static final int START_ACTIVITY_FOR_CONTACT_COUNT = 103;
    public static final int START_ACTIVITY_IN_CALL = 104;

    /**
     * Each type tag's value equals its constant name. SELECTED_COUNT is the exception: its stored
     * value differs from its name.
     */
    public static final String TYPE_MESSAGE = "TYPE_MESSAGE";
    public static final String TYPE_RECENT_CALL = "TYPE_RECENT_CALL";
    public static final String TYPE_CONTACT = "TYPE_CONTACT";
    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    public static final String SELECTED_TYPE = "SELECTED_TYPE";
    public static final String SELECTED_COUNT = "CURRENT_SELECTED_COUNT";
    public static final String COLLEAGUES_GROUP_PRIVATE = "COM.VOCA.ANDROID.COLLEAGUESGROUP_PRIVATE";
    public static final String FAMILY_GROUP_PRIVATE = "COM.VOCA.ANDROID.FAMILY_GROUP_PRIVATE";
    public static final String HOME_SCREEN_GROUP_PRIVATE = "COM.VOCA.ANDROID.HOME_SCREEN_GROUP_PRIVATE";

    public static final int MAX_SETTING_ITEM_COUNT = 7;

    // for Handling Cursor Loader for Contact List.
    // all contacts
    public static final int CURSOR_LOADER_ID_ALL_CONTACTS = 1;
    // voca contacts
    public static final int CURSOR_LOADER_ID_VOCA_CONTACTS = 2;

    /**
     * The loader ids 1 to 4 are distinct. Loaders within one loader manager are keyed by id, so a
     * duplicate would make two lists share a single loader.
     */
    public static final int CURSOR_LOADER_ID_RECENT_CALL = 3;
    public static final int CURSOR_LOADER_ID_MESSAGES = 4;

    // show minimum amount of credit and update info
    public static final int LOW_CREDIT_MIN_AMOUNT = 2;

    public static final int SPLASH_SCREEN_WAIT_TIME = 1000;
    /**
     * The debug wait is five times the normal splash wait.
     */
    public static final int SPLASH_SCREEN_DEBUG_WAIT_TIME = 1000 * 5;

    /**
     * Constructor to prevent instantiation.
     */
    private ZaarkConstants() {

    }
}
