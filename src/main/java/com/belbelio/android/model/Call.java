package com.belbelio.android.model;

import com.zaark.sdk.android.ZKProfile;

/**
 * The call in progress.
 */
public class Call {
    public String mobileNumber;
    public boolean isIncoming;
    public ZKProfile profile;
    public boolean isPSTNCall;
    /** SystemClock.elapsedRealtime() when the call connected, 0 until then. */
    public long connectedAt;
}
