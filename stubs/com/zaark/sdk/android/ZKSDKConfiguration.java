/* Stand-in for the Zaark SDK (not served by any registry): holds what the app configures. */
package com.zaark.sdk.android;

import java.util.List;

public class ZKSDKConfiguration {
    public Call call;
    public IM im;
    public Log log;
    public Storage storage;
    public Domain domain;

    public void setCallConfig(Call call) { this.call = call; }

    public void setIMConfig(IM im) { this.im = im; }

    public void setLogConfig(Log log) { this.log = log; }

    public void setStorageConfig(Storage storage) { this.storage = storage; }

    public void setDomainConfig(Domain domain) { this.domain = domain; }

    public static class Call {
        public int ringtoneResourceId;
        public boolean connectingTone;
        public boolean scrambler = true;

        public void setRingtoneResourceId(int id) { ringtoneResourceId = id; }

        public void playConnectingToneForVoIPCalls(boolean play) { connectingTone = play; }

        public void disableScrambler() { scrambler = false; }
    }

    public static class IM {
        public String vendorChatId;
        public int vendorNameResId;
        public List<Integer> ignoredCountryCodes;

        public void setVendorChatIdentifier(String id, int nameResId) { vendorChatId = id; vendorNameResId = nameResId; }

        public void setIgnoreCountryCodeForVerification(List<Integer> codes) { ignoredCountryCodes = codes; }
    }

    public static class Log {
        public final String folder;

        public Log(String folder) { this.folder = folder; }
    }

    public static class Storage {
        public String baseFolder;
        public String s3AccessKey, s3SecretKey, s3Bucket, dbPassword;

        public void setExternalStorageBaseFolder(String folder) { baseFolder = folder; }

        public void setS3Credentials(String accessKey, String secretKey, String bucket) {
            s3AccessKey = accessKey;
            s3SecretKey = secretKey;
            s3Bucket = bucket;
        }

        public void setDBPassword(String password) { dbPassword = password; }
    }

    public static class Domain {
        public final String vendorName, vendorUser, vendorPassword;
        public BaseUrlMigration migration;
        public String customUrl, appId;
        public boolean verifyTls;

        public Domain(String vendorName, String vendorUser, String vendorPassword) {
            this.vendorName = vendorName;
            this.vendorUser = vendorUser;
            this.vendorPassword = vendorPassword;
        }

        public void setBaseUrlMigration(BaseUrlMigration migration) { this.migration = migration; }

        public void setCustomUrl(String url) { customUrl = url; }

        public void setAppId(String appId) { this.appId = appId; }

        public void verifyTLSServer(boolean verify) { verifyTls = verify; }

        /** The URL the stand-in would call: the custom one, moved to the new prefix when migrating. */
        public String baseUrl() {
            if (migration != null && migration.hasMigration() && migration.fromUrl(customUrl)) {
                return migration.toUrl();
            }
            return customUrl;
        }

        public interface BaseUrlMigration {
            boolean fromUrl(String requestUrl);

            String toUrl();

            boolean hasMigration();
        }
    }
}
