/* Stand-in for the Zaark SDK (not served by any registry). */
package com.zaark.sdk.android;

public class ZKTelephony {
    public enum TelephonyEventType { Ringing, InCall, CallEnded, UserIsBusy, TelephonyError }

    public enum MediaState { Connecting, Connected, LocalHold, RemoteHold }
}
