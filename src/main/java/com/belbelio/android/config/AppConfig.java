/*
 * One getter through which an implementation supplies a ZKSDKConfiguration.
 */
package com.belbelio.android.config;

import com.zaark.sdk.android.ZKSDKConfiguration;

public interface AppConfig {
    ZKSDKConfiguration getConfig();
}
