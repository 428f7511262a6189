/*
 * Answers theme queries from one static DefaultThemeGetter, which setThemeGetter replaces for all
 * later calls. Every theme method, with or without an id, returns that getter's
 * getThemeResourceID(). convertThemeDrawable tints a drawable resource with a colour.
 */
package com.belbelio.android.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.belbelio.android.ui.DefaultThemeGetter;
import com.jaltebex.VykeApplication;

/**
 * Themes come from the application's theme getter.
 */
public class ThemeUtil {
    private static DefaultThemeGetter themeGetter = new DefaultThemeGetter();

    public static void setThemeGetter(DefaultThemeGetter getter) {
        themeGetter = getter;
    }

    public static int getCurrentTheme() {
        return themeGetter.getThemeResourceID();
    }

    public static int getCurrentTheme(int themeId) {
        return themeGetter.getThemeResourceID();
    }

    public static int getCurrentOverLayTheme() {
        return themeGetter.getThemeResourceID();
    }

    public static int getCurrentOverLayTheme(int themeId) {
        return themeGetter.getThemeResourceID();
    }

    /** A tinted copy of the drawable. */
    public static Drawable convertThemeDrawable(int drawableRes, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(VykeApplication.getApplication(), drawableRes).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
