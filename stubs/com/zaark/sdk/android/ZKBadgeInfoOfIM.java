/* Stand-in for the Zaark SDK (not served by any registry). */
package com.zaark.sdk.android;

import java.util.List;

public class ZKBadgeInfoOfIM extends ZKBadgeInfo {
    public ZKBadgeInfoOfIM(List<String> lastFewMessages, long profileId) {
        super(lastFewMessages, profileId);
    }
}
