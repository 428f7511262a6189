/* Stand-in for the Zaark SDK (not served by any registry). */
package com.zaark.sdk.android;

public class ZKContact {
    private final long id;
    private final String displayName, phoneNumber;
    private final boolean appUser;

    public ZKContact(long id, String displayName, String phoneNumber, boolean appUser) {
        this.id = id;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.appUser = appUser;
    }

    public long getId() { return id; }

    public String getDisplayName() { return displayName; }

    public String getPhoneNumber() { return phoneNumber; }

    public boolean isAppUser() { return appUser; }
}
