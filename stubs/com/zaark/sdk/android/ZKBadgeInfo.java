/* Stand-in for the Zaark SDK (not served by any registry). */
package com.zaark.sdk.android;

import java.util.List;

public class ZKBadgeInfo {
    private final List<String> lastFewMessages;
    private final long profileId;

    public ZKBadgeInfo(List<String> lastFewMessages, long profileId) {
        this.lastFewMessages = lastFewMessages;
        this.profileId = profileId;
    }

    public List<String> getLastFewMessages() { return lastFewMessages; }

    public long getProfileId() { return profileId; }
}
