/*
 * Tests the voicemail greeting screen, opened in MainActivityVyke from
 * ProfileSetVoiceMailFragment.getBundle, and the WavAudioRecorder behind it. Robolectric's
 * AudioRecord, MediaPlayer and AudioManager shadows stand in for devices. microphone installs a
 * shadow source that yields a fixed number of bytes, and wavDataSize checks a recorded file's WAV
 * header and returns its data size, so recorded length can be tied to input. One test records,
 * posts and replays a custom greeting; one covers permission prompts and speaker and Bluetooth
 * routing; one drives the recorder through its states and its length cap. The static audio source
 * is cleared after each test.
 */
package com.belbelio.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.View;

import com.belbelio.android.R;
import com.belbelio.android.ui.activity.MainActivityVyke;
import com.belbelio.android.util.WavAudioRecorder;
import com.belbelio.android.widget.ZaarkProgressButton;
import com.jaltebex.AppTestSupport;
import com.zaark.sdk.android.ZKProfile;
import com.zaark.sdk.android.ZaarkSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProfileSetVoiceMailFragmentTest {
    private Application app;

    /** A microphone that gives the given number of bytes in all, then silence. */
    private static void microphone(int bytes) {
        // A one-element array lets the anonymous source count down across reads; the source lasts
        // until clearSource in tearDown.
        int[] left = {bytes};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read returns at most what is left. With 32000 bytes and reads of 4096,
                // seven full reads leave 3328, the eighth returns 3328 and every later read
                // returns 0.
                int read = Math.min(size, left[0]);
                left[0] -= read;
                return read;
            }
        });
    }

    /** The WAV file's data size, after checking its header. */
    private static int wavDataSize(String path) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Checks the RIFF, WAVEfmt and data tags at offsets 0, 8 and 36 of the standard 44-byte
        // header.
        assertEquals("RIFFWAVEfmt data", new String(wav.array(), 0, 4) + new String(wav.array(), 8, 8) + new String(wav.array(), 36, 4));
        // PCM format code 1, one channel, and 16 bits per sample.
        assertEquals(1, wav.getShort(20));
        assertEquals(1, wav.getShort(22));
        assertEquals(16, wav.getShort(34));
        // The RIFF size excludes its first 8 bytes and the data size excludes the 44-byte header,
        // so a 16044-byte file must hold 16036 here and 16000 below.
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        return wav.getInt(40);
    }

    @Before
    public void setUp() {
        AppTestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // ShadowAudioRecord's source is static, so it is removed here to keep one test's
        // microphone out of the next.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedGreetingBecomesTheProfilesCustomOne() throws IOException {
        // With RECORD_AUDIO granted, tapping the custom row opens the recording controls; the
        // routing test shows that without it a permission request is made instead.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphone(32000);
        Intent intent = new Intent(app, MainActivityVyke.class).putExtras(ProfileSetVoiceMailFragment.getBundle());
        ActivityController<MainActivityVyke> screen = Robolectric.buildActivity(MainActivityVyke.class, intent).setup();
        MainActivityVyke main = screen.get();
        AppTestSupport.settle();
        assertEquals(View.GONE, main.findViewById(R.id.audio_action_layout).getVisibility());

        // The custom-greeting row reveals the action layout, and the record button then shows the
        // record layout.
        main.findViewById(R.id.voice_mail_row_2_top).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.audio_action_layout).getVisibility());
        main.findViewById(R.id.record).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.record_layout).getVisibility());
        ZaarkProgressButton ring = main.findViewById(R.id.audio_start);
        // The first tap on the record area starts recording: the ring's centre text becomes the
        // stop label, and posting stays disabled until a take exists.
        main.findViewById(R.id.audio_record_layout).performClick();
        assertEquals(app.getString(R.string.RECORDINGCONTROL_stop_button), ring.getCenterText());
        assertFalse(main.findViewById(R.id.audio_post).isEnabled());
        // Settling between the two taps lets the recording run before it is stopped.
        AppTestSupport.settle();
        // The second tap stops it, offers a re-record and enables posting.
        main.findViewById(R.id.audio_record_layout).performClick();
        assertEquals(app.getString(R.string.RECORDINGCONTROL_rerecord_button), ring.getCenterText());
        assertTrue(main.findViewById(R.id.audio_post).isEnabled());

        // Posting sets the active profile to Custom, with a WAV file of non-zero data at its
        // voicemail path, and marks the custom row.
        main.findViewById(R.id.audio_post).performClick();
        ZKProfile profile = ZaarkSDK.getProfileManager().getActiveProfile();
        assertEquals(ZKProfile.VoiceMailSetting.Custom, profile.getVoiceMailSetting());
        assertTrue(wavDataSize(profile.getVoiceMailPath()) > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.voice_mail_row_2_img).getVisibility());

        // Choosing the first row switches back to Default and hides the controls.
        main.findViewById(R.id.voice_mail_row_1).performClick();
        assertEquals(ZKProfile.VoiceMailSetting.Default, profile.getVoiceMailSetting());
        assertEquals(View.GONE, main.findViewById(R.id.audio_action_layout).getVisibility());

        // a paused greeting's player is released when the screen closes
        String greeting = profile.getVoiceMailPath();
        // Robolectric's player and retriever know nothing of the file's content, so a 1000 ms
        // duration is registered for the greeting's path before playback.
        ShadowMediaMetadataRetriever.addMetadata(greeting, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(greeting), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The create listener captures the player the screen makes, so its state can still be read
        // after the screen is gone.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // The first tap plays and the second pauses.
        main.findViewById(R.id.play_actions).performClick();
        main.findViewById(R.id.play_actions).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player[0]).getState());
        // Destroying the activity moves the paused player to END, meaning it has been released.
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    @Test
    public void permissionsAndAudioRouting() {
        Intent intent = new Intent(app, MainActivityVyke.class).putExtras(ProfileSetVoiceMailFragment.getBundle());
        MainActivityVyke main = Robolectric.buildActivity(MainActivityVyke.class, intent).setup().get();
        ShadowActivity.PermissionsRequest bluetooth = shadowOf(main).getLastRequestedPermission();
        // Opening the screen asks for BLUETOOTH_CONNECT first; denying it shows the Bluetooth
        // explanation dialog.
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, bluetooth.requestedPermissions[0]);
        main.onRequestPermissionsResult(bluetooth.requestCode, bluetooth.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.PERMISSION_bluetooth_description), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // RECORD_AUDIO is not granted in this test, so the custom row only requests it and the
        // controls stay hidden.
        main.findViewById(R.id.voice_mail_row_2_top).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, main.findViewById(R.id.audio_action_layout).getVisibility());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With no Bluetooth device, the speaker button toggles speakerphone on and off.
        main.findViewById(R.id.speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        main.findViewById(R.id.speaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());

        // Once a Bluetooth SCO output is present, the speaker button shows a choice dialog
        // instead; picking item 2 turns SCO on.
        shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build(), false);
        main.findViewById(R.id.speaker).performClick();
        AppTestSupport.settle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(2);
        AppTestSupport.settle();
        assertTrue(audio.isBluetoothScoOn());
    }

    @Test
    public void recorderStatesAndFile() throws Exception {
        String path = new File(app.getCacheDir(), "take.wav").getPath();
        WavAudioRecorder recorder = WavAudioRecorder.getInstanse();
        // With no output file set, prepare leaves the recorder in ERROR.
        recorder.prepare();
        assertEquals(WavAudioRecorder.State.ERROR, recorder.getState());

        microphone(16000);
        // One-element arrays let the listener's progress and cap callbacks be read from the test
        // body.
        int[] seconds = {0};
        boolean[] maxReached = {false};
        recorder = WavAudioRecorder.getInstanse();
        recorder.setRecordingListener(new WavAudioRecorder.OnWavRecordingListener() {
            public void onProcess(int recorded) { seconds[0] = recorded; }

            public void onMaxTimeReached() { maxReached[0] = true; }
        });
        recorder.setOutputFile(path);
        recorder.prepare();
        assertEquals(WavAudioRecorder.State.READY, recorder.getState());
        recorder.start();
        assertEquals(WavAudioRecorder.State.RECORDING, recorder.getState());
        // No file is reported while recording; after stop the output path is reported.
        assertNull(recorder.getRecordedFile());
        // Polls up to 250 times, 20 ms apart, until onProcess has reported at least 1. The main
        // looper is idled each round so callbacks posted there run.
        for (int i = 0; i < 250 && seconds[0] < 1; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        recorder.stop();
        assertEquals(path, recorder.getRecordedFile());
        // All 16000 microphone bytes, and nothing more, end up as WAV data.
        assertEquals(16000, wavDataSize(path));
        // reset returns the recorder to INITIALIZING and deletes the recorded file.
        recorder.reset();
        assertEquals(WavAudioRecorder.State.INITIALIZING, recorder.getState());
        assertFalse(new File(path).exists());

        // An endless source keeps recording until the recorder's cap fires onMaxTimeReached.
        microphone(Integer.MAX_VALUE);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
        for (int i = 0; i < 250 && !maxReached[0]; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(maxReached[0]);
        recorder.stop();
        // At the cap the data holds exactly 8000 × 2 × 60 = 960000 bytes, however long the source
        // could go on.
        assertEquals(8000 * 2 * 60, wavDataSize(path));
    }
}
