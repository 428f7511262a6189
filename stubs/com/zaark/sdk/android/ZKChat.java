/* Stand-in for the Zaark SDK (not served by any registry). */
package com.zaark.sdk.android;

public class ZKChat {
    public enum ZKChatType { IM, SMS, VoiceMail }
}
