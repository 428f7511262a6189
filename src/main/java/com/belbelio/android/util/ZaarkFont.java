/*
 * Makes the default typeface in italic style on each call.
 */
package com.belbelio.android.util;

import android.graphics.Typeface;

public class ZaarkFont {
    public static Typeface getItalicFont() {
        return Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
    }
}
