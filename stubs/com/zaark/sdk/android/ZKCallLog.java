/* Stand-in for the Zaark SDK (not served by any registry). */
package com.zaark.sdk.android;

public class ZKCallLog {
    private final long profileId;
    private final String phoneNumber;

    public ZKCallLog(long profileId, String phoneNumber) {
        this.profileId = profileId;
        this.phoneNumber = phoneNumber;
    }

    public long getProfileId() { return profileId; }

    public String getPhoneNumber() { return phoneNumber; }
}
