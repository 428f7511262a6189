/* Stand-in for the Zaark SDK (not served by any registry): a profile and its voice-mail greeting. */
package com.zaark.sdk.android;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ZKProfile {
    public enum VoiceMailSetting { Default, Custom }

    private final long id;
    private final String name, number;
    private VoiceMailSetting voiceMailSetting = VoiceMailSetting.Default;
    private String voiceMailPath;

    public ZKProfile(long id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public long getId() { return id; }

    public String getProfileName() { return name; }

    public String getProfileNumber() { return number; }

    public boolean isSimProfile() { return false; }

    public VoiceMailSetting getVoiceMailSetting() { return voiceMailSetting; }

    public String getVoiceMailPath() { return voiceMailPath; }

    public void enableDefaultVoiceMail() {
        voiceMailSetting = VoiceMailSetting.Default;
    }

    /** Keeps a copy of the recording as this profile's greeting; null selects the kept one. */
    public void setCustomVoiceMail(String path) {
        if (path != null) {
            File kept = new File(ZaarkSDK.context.getFilesDir(), "greeting_" + id + ".wav");
            try {
                Files.copy(new File(path).toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                return;
            }
            voiceMailPath = kept.getPath();
        }
        if (voiceMailPath != null) voiceMailSetting = VoiceMailSetting.Custom;
    }
}
