/*
 * An enum singleton that loads keys.properties from the application's assets on the first lookup
 * and answers every later getter from that Properties object. The first call needs
 * VykeApplication.onCreate to have run. Environment getters append "." and the env number to the
 * key name, so getBaseUrl(2) reads base_url.2; the others read a plain key. A missing key yields
 * null, and a missing file throws IllegalStateException.
 */
package com.jaltebex.keys;

import com.jaltebex.VykeApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's keys, read from assets/keys.properties; the int argument selects the environment.
 */
public enum KeyManager {
    INSTANCE;

    private Properties keys;

    private String get(String name) {
        if (keys == null) {
            keys = new Properties();
            try (InputStream in = VykeApplication.getApplication().getAssets().open("keys.properties")) {
                keys.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("keys.properties is missing", e);
            }
        }
        return keys.getProperty(name);
    }

    public String getVendorName(int env) { return get("vendor_name." + env); }

    public String getVendorUser(int env) { return get("vendor_user." + env); }

    public String getVendorPassword(int env) { return get("vendor_password." + env); }

    public String getBaseUrl(int env) { return get("base_url." + env); }

    public String getGoogleProjectNumber(int env) { return get("google_project_number." + env); }

    public String getCustomAccessKey() { return get("custom_access_key"); }

    public String getCustomSecretKey() { return get("custom_secret_key"); }

    public String getS3Bucket() { return get("s3_bucket"); }
}
