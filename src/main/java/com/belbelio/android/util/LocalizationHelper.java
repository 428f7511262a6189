/*
 * Gives the default locale's lowercase ISO 639 language code.
 */
package com.belbelio.android.util;

import java.util.Locale;

public class LocalizationHelper {
    public static String getISO639LanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
