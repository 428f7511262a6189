/* Stand-in for the Zaark SDK (not served by any registry): reads its own telephony broadcasts. */
package com.zaark.sdk.android;

import android.content.Intent;

public class ZKTelephonyHelper {
    public static final String ACTION_TELEPHONY = "com.zaark.sdk.android.TELEPHONY";

    public static ZKTelephony.TelephonyEventType getEventType(Intent intent) {
        return ZKTelephony.TelephonyEventType.valueOf(intent.getStringExtra("event"));
    }

    public static ZKTelephony.MediaState getMediaState(Intent intent) {
        String state = intent.getStringExtra("media_state");
        return state == null ? ZKTelephony.MediaState.Connecting : ZKTelephony.MediaState.valueOf(state);
    }
}
