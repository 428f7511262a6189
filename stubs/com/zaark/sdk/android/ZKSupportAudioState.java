/* Stand-in for the Zaark SDK (not served by any registry). */
package com.zaark.sdk.android;

public enum ZKSupportAudioState { PHONE, SPEAKER, BLUETOOTH }
