/*
 * Overrides DefaultThemeGetter so getThemeResourceID returns the AppTheme style resource ID.
 */
package com.jaltebex;

import com.belbelio.android.R;
import com.belbelio.android.ui.DefaultThemeGetter;

public class VocaThemeGetter extends  DefaultThemeGetter {
    @Override
    public int getThemeResourceID() {
        return R.style.AppTheme;
    }
}
