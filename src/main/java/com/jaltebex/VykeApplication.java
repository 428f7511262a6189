/*
 * onCreate first stores the instance, then initialises preferences, the SDK, the theme getter and
 * the version-check flag.
 */
package com.jaltebex;

import android.app.Application;

import com.belbelio.android.config.DemoAppConfig;
import com.belbelio.android.util.ThemeUtil;
import com.belbelio.android.util.VersionManager;
import com.belbelio.android.util.ZaarkPreferenceUtil;
import com.zaark.sdk.android.ZaarkSDK;

/**
 * The app's start: preferences, the SDK with DemoAppConfig, the theme, and the first version check.
 */
public class VykeApplication extends Application {
    private static VykeApplication application;

    public static VykeApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the other calls; getApplication returns null until it is set, and
        // KeyManager opens its assets through it.
        application = this;
        ZaarkPreferenceUtil.init(this);
        ZaarkSDK.init(this, new DemoAppConfig().getConfig());
        ThemeUtil.setThemeGetter(new VocaThemeGetter());
        VersionManager.canHandleRequest = true;
    }
}
