/*
 * Both methods check the build-time flag on each call and return without logging when it is false.
 */
package com.belbelio.android.util;

import android.util.Log;

import com.belbelio.android.BuildConfig;

/**
 * Logging that is off when BuildConfig.ZK_APP_LOG_ENABLED is false.
 */
public class ZVLog {
    public static void d(String tag, String message) {
        if (BuildConfig.ZK_APP_LOG_ENABLED) Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (BuildConfig.ZK_APP_LOG_ENABLED) Log.i(tag, message);
    }
}
