package com.belbelio.android.util;

import android.content.Context;
import android.content.res.Configuration;

public class ZaarkUIUtil {
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The home page has no banner timer running in this build, so there is nothing to cancel. */
    public static void cancelBannerViewTimer() {
    }
}
