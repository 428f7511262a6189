package com.belbelio.android.util;

import android.content.Context;

import com.jaltebex.VykeApplication;

import java.io.File;

public class ConfigurationUtils {
    /** The app's external files folder (internal when absent) plus folder and optional sub folder. */
    public static String constructFolderString(String folder, String subFolder) {
        Context context = VykeApplication.getApplication();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), folder);
        return (subFolder == null ? dir : new File(dir, subFolder)).getPath();
    }
}
