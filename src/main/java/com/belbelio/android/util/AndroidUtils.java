/*
 * Reads this package's versionName from the package manager through the application object,
 * returning null when the lookup throws NameNotFoundException.
 */
package com.belbelio.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jaltebex.VykeApplication;

public class AndroidUtils {
    /** The manifest's versionName. */
    public static String getAppVersionName() {
        Context context = VykeApplication.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
