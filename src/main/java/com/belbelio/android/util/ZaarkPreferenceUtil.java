package com.belbelio.android.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide singleton over one private SharedPreferences file. init must run, normally from the
 * Application, before any getInstance call.
 */
public class ZaarkPreferenceUtil {
    /**
     * Name of the preference file. Changing it leaves all previously stored values behind in the
     * old file.
     */
    private static final String KEY_ZAARK_PREFERENCE = "zaark_preference";
    public static final String INVITATION_DIALOG_TITLE = "invitation_title";
    public static final String INVITATION_DIALOG_DESCRIPTION = "invitation_description";
    public static final String INVITATION_DIALOG_HASINVITATIONREWARD = "has_invitationreward";
    public static final String INVITATION_DIALOG_CURRENCY = "invitation_currency";
    public static final String INVITATION_DIALOG_LANGUAGE = "invitation_language";

    public static final String PREF_LOCAL_CONTENT = "PREF_LOCAL_CONTENT";
    public static final String PREF_NEWS_UPDATE = "PREF_NEWS_UPDATE";
    public static final String PREF_WIFI_ONLY = "PREF_WIFI_ONLY";
    public static final String KEY_LAST_BACKUP_SYNC_TIME = "KEY_LAST_BACKUP_SYNC_TIME";
    public static final String EXPORT_OPTION_TYPE = "EXPORT_OPTION_TYPE";

    public static final String IAP_VN_SUCCESS_NOTIFY = EXPORT_OPTION_TYPE;
    public static final String IAP_VN_RENEW_SUCCESS_NOTIFY = EXPORT_OPTION_TYPE;
    public static final String LAST_MENU_SHOWN_TITLE = "LAST_MENU_SHOWN_TITLE";
    public static final String LAST_MENU_SHOWN_ID = "LAST_MENU_SHOWN_ID";
    public static final String LAST_MENU_SHOWN_SUB_CONTACT_GROUPID = "LAST_MENU_SHOWN_SUB_CONTACT_GROUPID";
    public static final String COUNTRY_ISD_CODE_PRE_VALIDATION = "country_isd_code_pre_validation";
    public static final String MOBILE_NUMBER_PRE_VALIDATION = "mobile_number_pre_validation";
    public static final String COUNTRY_CODE_PRE_VALIDATION = "country_code_pre_validation";
    public static final String FULL_MOBILE_NUMBER_PRE_VALIDATION = "full_mobile_number_pre_validation";

    public static final String NEED_TO_UPDATE_REWARD = "need_to_update_reward";

    // following keys are used to remember users last selection on home screen fragments.
    public static final String HOME_SETTING_RECENT_CALL = "HOME_SETTING_RECENT_CALL";
    public static final String HOME_SETTING_RECENT_CALL_COUNT = "HOME_SETTING_RECENT_CALL_COUNT";
    public static final String HOME_SETTING_CREDIT = "HOME_SETTING_CREDIT";
    public static final String GCM_PUSH_COUNT = "gcm_push_count";
    public static final String IS_SOMEBODY_INVITED = "is_somebody_invited";
    public static final String RECEIVED_REWARDS = "received_rewards";
    public static final String PENDING_REWARDS = "pending_rewards";
    public static final String IS_ACCEPTED_TERMS = "accepted_terms";

    // Store the value to send for CS App Migration
    public static final String APP_CS_MIGRATE = "APP_CS_MIGRATE";
    public static final String NETWORK_MODE = "network_mode";

    /**
     * VersionManager builds its counter key as the version name plus "_APP_UPDATE_COUNT" rather
     * than using this key alone.
     */
    public static final String APP_UPDATE_COUNT = "APP_UPDATE_COUNT";
    //for home profile screen, image path and cover shot image path
    public static final String MY_PROFILE_USER_PROFILE_IMG_PATH = "MY_PROFILE_USER_PROFILE_IMG_PATH";
    public static final String MY_PROFILE_USER_COVERSHOT_IMG_PATH = "MY_PROFILE_USER_COVERSHOT_IMG_PATH";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String APP_AGREEMENT = "app_agreement";
    public static final String DEFAULT_CURRENCY_CODE = "default_currency_code";

    public static final String HAS_ASKED_PERMISSION = "has_asked_permission";
    private static ZaarkPreferenceUtil instance;
    /**
     * One editor is shared by every setter, and each setter commits right after its put.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences sharedPrefs;

    private ZaarkPreferenceUtil(Context context) {
        this.sharedPrefs = context.getSharedPreferences(KEY_ZAARK_PREFERENCE, Context.MODE_PRIVATE);
        this.prefsEditor = this.sharedPrefs.edit();
    }

    /**
     * Get the shared instance.
     *
     * @return ZaarkPreferenceUtil's object.
     */
    public static ZaarkPreferenceUtil getInstance() {
        if (instance == null) {
            // Fails fast instead of creating lazily, because no Context is available here.
            throw new RuntimeException("Must run init(Application application) before an instance can be obtained");
        }
        return instance;
    }

    /**
     * To initialize ZaarkPreferenceUtil util using a shared preference
     *
     * @param context - Application context to get Shared Preference.
     */
    public static void init(Application context) {
        // Later init calls are no-ops, so the first application context is the one kept.
        if (instance == null) {
            // The static field keeps only the application context, not an Activity.
            instance = new ZaarkPreferenceUtil(context.getApplicationContext());
        }
    }

    /**
     * To return a boolean value of corresponding key.
     *
     * @param key   - Name used to refer a value in preferences.
     * @param value - Default value to return if there is no stored value of the referred key.
     * @return Boolean value
     */
    public boolean getBooleanValue(String key, Boolean value) {
        // The Boolean default is unboxed, so a null default throws NullPointerException.
        return this.sharedPrefs.getBoolean(key, value);
    }

    /**
     * To return a int value of corresponding key.
     *
     * @param key  - Name used to refer a value in preferences.
     * @param code - Default value to return if there is no stored value of the referred key.
     * @return Integer value
     */
    public int getIntValue(String key, int code) {
        // The getters return the default only when the key is absent. A key stored with another
        // type makes SharedPreferences throw ClassCastException.
        return this.sharedPrefs.getInt(key, code);
    }

    /**
     * To return a long value of corresponding key.
     *
     * @param key           - Name used to refer a value in preferences.
     * @param defaultLogVal - Default value to return if there is no stored value of the referred key.
     * @return long value
     */
    public long getLongValue(String key, long defaultLogVal) {
        return this.sharedPrefs.getLong(key, defaultLogVal);
    }

    /**
     * To return a String value of corresponding key.
     *
     * @param key   - Name used to refer a value in preferences.
     * @param value - Default value to return if there is no stored value of the referred key.
     * @return String value.
     */
    public String getStringValue(String key, String value) {
        return this.sharedPrefs.getString(key, value);
    }

    /**
     * To persist specified in shared preference with the boolean value.
     *
     * @param key   - Name used to refer a value in preferences.
     * @param value - Boolean value to store.
     */
    public void setBooleanValue(String key, boolean value) {
        this.prefsEditor.putBoolean(key, value);
        // commit writes to disk synchronously before returning, so the value is persisted when the
        // setter returns, at the cost of blocking the calling thread.
        this.prefsEditor.commit();
    }

    /**
     * To persist specified in shared preference with the int value.
     *
     * @param key  - Name used to refer a value in preferences
     * @param code - int value to store.
     */
    public void setIntValue(String key, int code) {
        this.prefsEditor.putInt(key, code);
        this.prefsEditor.commit();
    }

    /**
     * To persist specified in shared preference with the long value.
     *
     * @param key   - Name used to refer a value in preferences
     * @param value - long value to store.
     */
    public void setLongValue(String key, long value) {
        this.prefsEditor.putLong(key, value);
        this.prefsEditor.commit();
    }

    /**
     * To persist specified in shared preference with the Strng value.
     *
     * @param key   - Name used to refer a value in preferences
     * @param value - String value to store.
     */
    public void setStringValue(String key, String value) {
        this.prefsEditor.putString(key, value);
        // A null value removes the key, so a later getStringValue returns its default.
        this.prefsEditor.commit();
    }
}
