/*
 * Keeps one eagerly created instance and reports whether a Bluetooth SCO or A2DP output is
 * present, asking the audio service afresh on each call.
 */
package com.belbelio.android.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.jaltebex.VykeApplication;

public class ZaarkAudioManager {
    private static final ZaarkAudioManager instance = new ZaarkAudioManager();

    public static ZaarkAudioManager getInstance() {
        return instance;
    }

    public boolean hasBluetoothHeadSetConnected() {
        AudioManager audioManager = (AudioManager) VykeApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            // SCO carries call audio and A2DP carries media audio; either one counts as connected.
            if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                return true;
            }
        }
        return false;
    }
}
