package com.belbelio.android.ui;

/**
 * Supplies the activities' theme; an app overrides it with its own.
 */
public class DefaultThemeGetter {
    public int getThemeResourceID() {
        return androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar;
    }
}
