/*
 * Lists the recording permissions the activity does not hold. RECORD_AUDIO is the only one
 * checked, so the list is either empty, meaning recording is allowed, or holds that single entry.
 */
package com.belbelio.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /** The record permissions not yet granted. */
    public static List<String> getRecordAudioPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.RECORD_AUDIO);
        }
        return missing;
    }
}
