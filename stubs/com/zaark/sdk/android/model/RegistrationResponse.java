/* Stand-in for the Zaark SDK (not served by any registry). */
package com.zaark.sdk.android.model;

public class RegistrationResponse {
    private final boolean newUser;
    private final int otpDigits;

    public RegistrationResponse(boolean newUser, int otpDigits) {
        this.newUser = newUser;
        this.otpDigits = otpDigits;
    }

    public boolean isNewUser() { return newUser; }

    public int getOtpDigits() { return otpDigits; }
}
