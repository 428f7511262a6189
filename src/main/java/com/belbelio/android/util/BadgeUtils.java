package com.belbelio.android.util;

import android.content.Context;

/**
 * Keeps the app icon's badge count; launchers read it from the preferences.
 */
public class BadgeUtils {
    public static final String BADGE_COUNT = "badge_count";

    public static void updateBadge(Context context, int count) {
        ZaarkPreferenceUtil.getInstance().setIntValue(BADGE_COUNT, count);
    }
}
