/*
 * Assembles the SDK configuration from five parts: call, IM, log, storage and domain settings.
 * getConfig is the entry point, and each part comes from its own getter. The domain credentials
 * and server URL come from KeyManager, all looked up with BuildConfig.APP_CHECK_CODE. The storage
 * credentials are Base64-decoded first, and the database password is taken straight from
 * BuildConfig.
 */
package com.belbelio.android.config;

import android.text.TextUtils;
import android.util.Base64;

import com.belbelio.android.BuildConfig;
import com.belbelio.android.R;
import com.belbelio.android.util.ConfigurationUtils;
import com.belbelio.android.util.Utility;
import com.jaltebex.keys.KeyManager;
import com.zaark.sdk.android.ZKSDKConfiguration;
import com.zaark.sdk.android.ZKSDKConfiguration.Call;
import com.zaark.sdk.android.ZKSDKConfiguration.Domain;
import com.zaark.sdk.android.ZKSDKConfiguration.IM;
import com.zaark.sdk.android.ZKSDKConfiguration.Log;
import com.zaark.sdk.android.ZKSDKConfiguration.Storage;

import java.util.ArrayList;
import java.util.List;

public class DemoAppConfig implements AppConfig{

    /**
     * Decodes with Base64.DEFAULT and builds the String with the platform default charset. Input
     * that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    private String getDecodedValue(String encodedString) {
        byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
        String decodedValue = new String(data);
        return decodedValue;
    }

    /**
     * Uses the raw ringtone resource, plays a connecting tone on each outgoing VoIP call and
     * disables the audio scrambler.
     */
    public Call getCallConfiguration() {

        Call call = new Call();

        //Default Ringing tone could be overridden with 'raw' folder resource id.
        final int ringtoneResourceId = R.raw.ringtone;
        call.setRingtoneResourceId(ringtoneResourceId);

        //Play Connecting tone for each outgoing call.
        call.playConnectingToneForVoIPCalls(true);

        //Disable Audio Scrambler
        call.disableScrambler();

        return call;
    }

    @Override
    public ZKSDKConfiguration getConfig() {
        // Every getter builds a new object, so each call to getConfig rereads KeyManager and
        // resources and returns an independent configuration.
        ZKSDKConfiguration config = new ZKSDKConfiguration();
        config.setCallConfig(getCallConfiguration());
        config.setIMConfig(getIMConfig());
        config.setLogConfig(getLogConfig());
        config.setStorageConfig(getStorageConfig());
        config.setDomainConfig(getDomain());
        return config;
    }

    public Domain getDomain() {

        // The vendor name, user, password and base URL all use the same check code, so changing
        // APP_CHECK_CODE switches them together.
        KeyManager keyManager = KeyManager.INSTANCE;

        final String vendorName = keyManager.getVendorName(BuildConfig.APP_CHECK_CODE);
        final String vendorUserName = keyManager.getVendorUser(BuildConfig.APP_CHECK_CODE);
        final String vendorPassword = keyManager.getVendorPassword(BuildConfig.APP_CHECK_CODE);
        final String appId = BuildConfig.APP_ID;

        Domain domain = new ZKSDKConfiguration.Domain(vendorName, vendorUserName, vendorPassword);

        // fromUrl returns false for a null or empty URL and otherwise tests the URL's prefix.
        // toUrl gives the replacement prefix.
        Domain.BaseUrlMigration baseUrlMigration = new Domain.BaseUrlMigration() {
            @Override
            public boolean fromUrl(String requestUrl) {
                // evaluating if application must be migrated to another server
                if (TextUtils.isEmpty(requestUrl)) {
                    return false;
                }
                else {
                    // In case, the actual application server url is different
                    // from the default url, it should be granted here.
                    String oldDomainPrefix = "203.0.113.1";
                    return requestUrl.startsWith(oldDomainPrefix);
                }
            }

            @Override
            public String toUrl() {
                // the url domain prefix of the new server that the application
                // should be migrated to.
                return "203.0.113.2";
            }

            // Always returns false, so this callback reports that no migration applies.
            @Override
            public boolean hasMigration() {
                // determines whether or not the application should be
                // migrated to another server.
                return false;
            }
        };
        domain.setBaseUrlMigration(baseUrlMigration);

        String appServerUrl = keyManager.getBaseUrl(BuildConfig.APP_CHECK_CODE);
        // The base URL read from KeyManager becomes the domain's custom URL.
        domain.setCustomUrl(appServerUrl);

        domain.setAppId(appId);

        domain.verifyTLSServer(true);

        return domain;
    }

    public IM getIMConfig() {

        IM im = new ZKSDKConfiguration.IM();

        // Registers the vendor chat identifier, with the string resource id to use as that
        // participant's name.
        im.setVendorChatIdentifier("299299", R.string.SUPPORT_VENDOR_participant_name);

        final int[] countryCodeArray = Utility.getResource().getIntArray(R.array.ignore_country_code_for_validation);

        // Copies the int[] into a List<Integer>, so {1, 44} becomes [1, 44]. When the resource
        // array is empty the setter is skipped and the IM object keeps its own default.
        if (countryCodeArray.length > 0) {
            List<Integer> countryCodeList = new ArrayList<>();
            for (int countryCode : countryCodeArray) {
                countryCodeList.add(countryCode);
            }
            im.setIgnoreCountryCodeForVerification(countryCodeList);
        }

        return im;
    }

    public Log getLogConfig() {
        // The folder string is built from LOG_FILE_NAME, with null as the second argument.
        String logFolder = ConfigurationUtils.constructFolderString(BuildConfig.LOG_FILE_NAME, null);
        Log log = new Log(logFolder);
        return log;
    }

    public Storage getStorageConfig() {

        // The app name resource is passed as both arguments of the folder helper.
        String baseFolder = ConfigurationUtils.constructFolderString(Utility.getStringResource(R.string.APP_name), Utility.getStringResource(R.string.APP_name));

        Storage storage = new Storage();

        storage.setExternalStorageBaseFolder(baseFolder);

        KeyManager keyManager = KeyManager.INSTANCE;

        // If any of these three values is not valid Base64, decoding throws and getConfig fails.
        String accessKey = getDecodedValue(keyManager.getCustomAccessKey());
        String secretKey = getDecodedValue(keyManager.getCustomSecretKey());
        String s3Bucket = getDecodedValue(keyManager.getS3Bucket());

        storage.setS3Credentials(accessKey, secretKey, s3Bucket);

        // Unlike the S3 values, the database password is used as stored, without decoding.
        storage.setDBPassword(BuildConfig.DB_PASSWORD);

        return storage;
    }
}
