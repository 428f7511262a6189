/* Stand-in for the Zaark SDK (not served by any registry): decodes the events it broadcasts. */
package com.zaark.sdk.android;

import android.content.Intent;

public class ZKBroadcast {
    public static final String ACTION_EVENT = "com.zaark.sdk.android.EVENT";
    public static final String EXTRA_TYPE = "zk_broadcast_type";

    public enum ZKBroadcastType {
        Unknown, IncomingCall, CustomizedPushMessage, IMBadgesChanged, SMSBadgesChanged, VoiceMailBadgesChanged,
        MissedCall, AwardDetailUpdated, BalanceUpdated, ContactJoined, UserUnAuthorized, LoginFailed, LoginSuccess,
        ForceLogout
    }

    public static ZKBroadcastType getTypeFromBroadcast(Intent intent) {
        String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
        return type == null ? ZKBroadcastType.Unknown : ZKBroadcastType.valueOf(type);
    }
}
