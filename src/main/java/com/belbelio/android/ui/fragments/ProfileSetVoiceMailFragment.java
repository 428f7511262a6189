/*
 * Lets the user pick between the default voicemail greeting and a custom one recorded as a WAV
 * file, play the greeting with a seek bar and elapsed-time label, and route the sound to the
 * earpiece, the speaker or a Bluetooth headset. The rows, record button, cancel button and play
 * button all share onClick, which dispatches on the Integer tag set on each view and then calls
 * updateScreen. updateScreen redraws the layout from the active profile plus the
 * mCustomVoiceMailEnabled and mIsRecording flags. Recording is toggled by startStopRecording,
 * which runs on a click of the record layout, on a long press reported through onZaarkKeyclick, or
 * when the recorder reports its time limit; posting a stopped recording stores its file path on
 * the profile. Only one MediaPlayer exists at a time, and mUpdateTimeTask re-posts itself on
 * mHandler every 100 ms to move the seek bar until pausePlayer or stopAudioPlayer removes it.
 */
package com.belbelio.android.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belbelio.android.R;
import com.belbelio.android.ui.DefaultScreenResolver;
import com.belbelio.android.util.PermissionUtil;
import com.belbelio.android.util.ThemeUtil;
import com.belbelio.android.util.Utility;
import com.belbelio.android.util.WavAudioRecorder;
import com.belbelio.android.util.ZaarkAudioManager;
import com.belbelio.android.widget.ZaarkButton;
import com.belbelio.android.widget.ZaarkProgressButton;
import com.belbelio.android.widget.ZaarkSeekBar;
import com.belbelio.android.widget.ZaarkTextView;
import com.belbelio.android.widget.drawable.ZaarkPostButton;
import com.zaark.sdk.android.ZKProfile;
import com.zaark.sdk.android.ZKSupportAudioState;
import com.zaark.sdk.android.ZaarkSDK;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ProfileSetVoiceMailFragment extends BaseFragment implements View.OnClickListener, WavAudioRecorder.OnWavRecordingListener, ZaarkProgressButton.OnZaarkRecordButtonClickListener {
    /**
     * Integer tags are stored on views with setTag and read back in onClick and onZaarkKeyclick to
     * tell which control fired.
     */
    private static final int TAG_AUDIO_CANCEL_BUTTON = 13;
    private static final int TAG_AUDIO_PLAY_BUTTON = 14;
    private static final int TAG_AUDIO_RECORD_LAYOUT = 14;
    private static final int TAG_ROW_1 = 1;
    private static final int TAG_ROW_2 = 2;
    private static final int TAG_ROW_RECORD_BTN = 3;
    /**
     * Fetched from the system in onCreateView; each routing method checks it for null before use.
     */
    private AudioManager audioManager;
    private RelativeLayout mAudioActionLayout;
    private ZaarkButton mAudioCancel;
    private Button mAudioPost;
    private ZaarkProgressButton mAudioRecord;
    /**
     * Fetched in onCreateView and fetched again in onResume; the voicemail setting and saved path
     * are read from it, and the default or custom choice is written to it.
     */
    private ZKProfile mCurrentProfile;
    private ImageView mFirstImage;
    private RelativeLayout mFirstLayout;
    private ZaarkTextView mFirstViewTxt;
    /**
     * Null whenever nothing is loaded: created on a fresh play, then released and set back to null
     * by stopAudioPlayer.
     */
    private MediaPlayer mMediaPlayer;
    private Drawable mPauseDrawable;
    private ImageButton mPlayButton;
    private Drawable mPlayDrawable;
    private ZaarkTextView mPlayerTime;
    private Button mRecordButton;
    private RelativeLayout mRecordLayout;
    /**
     * Taken from getInstanse and replaced with a new instance each time a recording starts or a
     * recording error is cleared, so the listener and output path must be set again on every new
     * instance.
     */
    private WavAudioRecorder mRecorder;
    private ImageView mSecondImage;
    private RelativeLayout mSecondLayout;
    private ZaarkTextView mSecondViewTxt;
    private ZaarkSeekBar mSeekBar;
    private ImageButton mSpeakerButton;
    private int mSubTextColor;
    private int mTextColor;

    /**
     * Three outcomes: if already granted, the audio route is chosen at once; if the system says a
     * rationale should be shown, a dialog pointing to app settings appears; otherwise the system
     * prompt is launched and its answer comes back through the callback registered in onCreate.
     */
    private void checkAndRequestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else if (shouldShowRequestPermissionRationale(permission)) {
            onPermissionDenied();
        } else {
            // The launcher is only registered in onCreate, so this must not run before onCreate;
            // onResume, the only caller, always runs after it.
            requestPermissionLauncher.launch(permission);
        }
    }

    private ActivityResultLauncher<String> requestPermissionLauncher;

    /**
     * Starts as PHONE; its ordinal is passed to the chooser dialog as the preselected item, so the
     * enum order matters to that dialog.
     */
    private ZKSupportAudioState currentAudioState = ZKSupportAudioState.PHONE;

    /**
     * Set when the custom row is tapped, so updateScreen shows the custom option even while the
     * profile setting is still Default; cleared by the default row.
     */
    private boolean mCustomVoiceMailEnabled = false;
    /**
     * Set by the record button so updateScreen swaps that button for the recording controls;
     * cleared by resetRecording and by posting.
     */
    private boolean mIsRecording = false;
    private final Handler mHandler = new Handler();
    /**
     * Tells a paused player apart from one that finished or was never started, so the next play
     * tap resumes at the same position instead of reloading the file.
     */
    private boolean mIsPaused = false;
    /**
     * For example, at 12,500 ms of a 50,000 ms file the bar gets 25 and the label shows 12 whole
     * seconds.
     */
    private final Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (mMediaPlayer != null) {
                int totalDuration = mMediaPlayer.getDuration();
                int currentDuration = mMediaPlayer.getCurrentPosition();
                int progressPercentage = getProgressPercentage(currentDuration, totalDuration);

                try {
                    mSeekBar.setProgress(progressPercentage);
                } catch (Exception e) {
                }
                mPlayerTime.setText(DateUtils.formatElapsedTime(currentDuration / 1000));
                // The task re-posts itself as long as a player exists, so every path that pauses
                // or releases the player must call removeCallbacks or the ticks keep going.
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Enables or disables the play button, seek-bar dragging and the audio route button together.
     */
    private void enableMediaPlayer(boolean play) {
        mPlayButton.setEnabled(play);
        mSeekBar.setEditable(play);
        mSpeakerButton.setEnabled(play);
    }

    /**
     * Arguments that carry the screen id used to open this screen.
     */
    public static Bundle getBundle() {
        Bundle args = new Bundle();
        args.putInt("id", DefaultScreenResolver.SCREEN_VOICE_MAIL_GREETING);
        return args;
    }

    /**
     * Prefers a recording that has just stopped but has not been posted over the path saved on the
     * profile; that happens only when the recorder is STOPPED and reports a file. It may return
     * null when neither exists.
     */
    private String getPlayingVoiceMailPath() {
        String path = mCurrentProfile.getVoiceMailPath();
        if (WavAudioRecorder.State.STOPPED == mRecorder.getState()) {
            String tempRecording = mRecorder.getRecordedFile();
            if (tempRecording != null) {
                path = tempRecording;
            }
        }

        return path;
    }

    /**
     * Reads the duration in milliseconds from the file's metadata, returning 0 for an empty path,
     * a missing or non-numeric value, or any exception; the retriever is released in every case.
     */
    private long getTotalDurationInMs(String path) {
        if (TextUtils.isEmpty(path)) return 0;

        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The digit check keeps parseInt from seeing signs or letters; a string of digits too
            // large for an int still throws inside the try and ends as 0.
            if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) return 0;
            return Integer.parseInt(time);
        } catch (Exception e) {
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
            }
        }

        return 0;
    }

    /**
     * Offers a Settings button that opens this app's system settings page and a cancel button that
     * only closes the dialog.
     */
    private void onPermissionDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.Microphone_privacy_guide_msg_title));
        builder.setMessage(getString(R.string.PERMISSION_bluetooth_description));
        builder.setPositiveButton(getString(R.string.MENU_Settings_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.openAppSettings(mActivity);
            }
        });
        builder.setNegativeButton(mActivity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Once the permission is granted, the audio route is chosen again so a connected headset can
     * be picked up.
     */
    private void onPermissionGranted() {
        updatePlayState();
    }

    /**
     * Acts only while audio is playing: it keeps the player, marks it paused so the play button
     * resumes it, and stops the progress ticks.
     */
    private void pausePlayer() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPlayButton.setImageDrawable(mPlayDrawable);
            mIsPaused = true;
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
    }

    /**
     * Puts the player controls in their idle state: the seek bar cannot be dragged until playback
     * starts, any player is released, and the label shows the total length of whatever would play
     * next. For example, 65,000 ms becomes 65 seconds, shown as one minute five.
     */
    private void resetMediaPlayer() {
        enableMediaPlayer(true);
        mSeekBar.setEditable(false);
        mSeekBar.setProgress(0);
        stopAudioPlayer();
        String path = getPlayingVoiceMailPath();
        if (path != null) {
            mPlayerTime.setText(DateUtils.formatElapsedTime((getTotalDurationInMs(path)) / 1000));
        } else {
            mPlayerTime.setText(DateUtils.formatElapsedTime(0));
        }
        mPlayButton.setImageDrawable(mPlayDrawable);
    }

    /**
     * Discards the current recording, clears the progress ring and locks the post button until a
     * new recording is stopped.
     */
    private void resetRecording() {
        mRecorder.reset();
        mIsRecording = false;
        mAudioRecord.setPercentageValue(0);
        mAudioRecord.setCenterText(Utility.getStringResource(R.string.RECORDINGCONTROL_start_recording_button));
        mAudioPost.setClickable(false);
        mAudioPost.setEnabled(false);
    }

    /**
     * While the thumb is dragged the ticks are halted so they don't fight the user; on release the
     * player seeks to the matching time and the ticks restart.
     */
    private void setCurrentPlayingDetail(ZaarkSeekBar seekBar) {
        seekBar.setEnabled(true);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                if (mMediaPlayer != null) {
                    int totalDuration = mMediaPlayer.getDuration();
                    int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);
                    // mMediaPlayer is checked a second time here.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo(currentPosition);
                    }
                }
                updateProgressBar();
            }
        });
    }

    /**
     * Names the file after the current time in milliseconds inside the SDK temporary folder,
     * creating that folder first. It must run after each new recorder instance and before prepare.
     */
    private void setOutputFilePath() {
        String tempFolderPath = ZaarkSDK.getTemporaryStorageFolder();
        File tempFolder = new File(tempFolderPath);
        if (!tempFolder.exists()) tempFolder.mkdirs();

        String fileName = tempFolderPath + File.separator + System.currentTimeMillis() + ".wav";
        mRecorder.setOutputFile(fileName);
    }

    /**
     * Any state other than INITIALIZING or STOPPED counts as a recording in progress (or in ERROR)
     * and leads to the stop branch; INITIALIZING or STOPPED leads to a fresh recording.
     */
    private void startStopRecording() {
        if (WavAudioRecorder.State.INITIALIZING != mRecorder.getState() && WavAudioRecorder.State.STOPPED != mRecorder.getState()) {
            // After an error the recorder is released and replaced, then given its listener and a
            // new output path, and the UI moves to the re-record state with posting enabled.
            if (WavAudioRecorder.State.ERROR == mRecorder.getState()) {
                mRecorder.release();
                mRecorder = WavAudioRecorder.getInstanse();
                mRecorder.setRecordingListener(this);
                setOutputFilePath();
                enableMediaPlayer(true);
                mSeekBar.setEditable(false);
                mAudioRecord.setCenterText(Utility.getStringResource(R.string.RECORDINGCONTROL_rerecord_button));
                mAudioRecord.stopRecord();
                mAudioPost.setClickable(true);
                mAudioPost.setEnabled(true);
            } else {
                mRecorder.stop();
                enableMediaPlayer(true);
                mSeekBar.setEditable(false);
                mAudioRecord.setCenterText(Utility.getStringResource(R.string.RECORDINGCONTROL_rerecord_button));
                mAudioRecord.stopRecord();
                mAudioPost.setClickable(true);
                mAudioPost.setEnabled(true);
                // The recorder is now STOPPED, so getPlayingVoiceMailPath returns the new file and
                // the reset label shows its length.
                resetMediaPlayer();
            }
        } else {
            // Before recording, any playback is paused and the player controls are locked so the
            // two don't run at the same time.
            mRecorder.reset();
            mRecorder = WavAudioRecorder.getInstanse();
            mRecorder.setRecordingListener(this);
            setOutputFilePath();
            pausePlayer();
            enableMediaPlayer(false);
            mAudioRecord.startRecord();
            mAudioRecord.setCenterText(Utility.getStringResource(R.string.RECORDINGCONTROL_stop_button));
            mAudioPost.setClickable(false);
            mAudioPost.setEnabled(false);
            // The ring's maximum is set from the record time limit before the recorder starts.
            int maxTime = getMaxRecordTime();
            mAudioRecord.setMaxVlaue(maxTime);
            mRecorder.prepare();
            mRecorder.start();
        }
    }

    /**
     * Also works when no player exists: it still clears the ticks and turns off Bluetooth SCO and
     * the speaker, returning the audio mode to normal.
     */
    private void stopAudioPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mHandler.removeCallbacks(mUpdateTimeTask);
        if (audioManager != null) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Bluetooth routing uses SCO in communication mode with the speaker off.
     */
    private void switchToBluetooth() {
        if (audioManager != null) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Earpiece routing: SCO and speaker off, still in communication mode.
     */
    private void switchToPhone() {
        if (audioManager != null) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Speaker routing: SCO off and speakerphone on, in communication mode.
     */
    private void switchToSpeaker() {
        if (audioManager != null) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        }
    }

    /**
     * Picks Bluetooth when a headset is connected and the earpiece otherwise, replacing any
     * earlier speaker choice, then applies it.
     */
    private void updatePlayState() {
        if (ZaarkAudioManager.getInstance().hasBluetoothHeadSetConnected()) {
            currentAudioState = ZKSupportAudioState.BLUETOOTH;
        } else {
            currentAudioState = ZKSupportAudioState.PHONE;
        }
        updateCurrentAudioState(currentAudioState);
    }

    private void updateScreen() {
        // The default option counts as selected only when the profile says Default and the user
        // has not just tapped the custom row.
        boolean defaultSelected = (ZKProfile.VoiceMailSetting.Default == mCurrentProfile.getVoiceMailSetting() && !mCustomVoiceMailEnabled);

        mFirstViewTxt.setTextColor(defaultSelected ? mTextColor : mSubTextColor);
        mSecondViewTxt.setTextColor(defaultSelected ? mSubTextColor : mTextColor);

        mFirstImage.setVisibility(defaultSelected ? View.VISIBLE : View.GONE);
        mSecondImage.setVisibility(defaultSelected ? View.GONE : View.VISIBLE);

        mAudioActionLayout.setVisibility(defaultSelected ? View.GONE : View.VISIBLE);

        if (!defaultSelected) {
            if (mIsRecording) {
                mRecordLayout.setVisibility(View.VISIBLE);
                mRecordButton.setVisibility(View.GONE);
            } else {
                mRecordLayout.setVisibility(View.GONE);
                mRecordButton.setVisibility(View.VISIBLE);
                // The player controls depend only on a saved profile path here; a stopped
                // recording that was never posted does not enable them.
                boolean available = !TextUtils.isEmpty(mCurrentProfile.getVoiceMailPath());
                enableMediaPlayer(available);
                mRecordButton.setText(Utility.getStringResource(R.string.AUDIO_Record_new));
            }
        } else {
            mRecordButton.setVisibility(View.GONE);
            mRecordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Truncates toward zero: 3,000 ms of 12,000 ms gives 25, and 2,999 ms of 12,000 ms gives 24.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = 0.0;

        // calculating percentage
        percentage = (((double) currentDuration) / totalDuration) * 100;

        // return percentage
        return percentage.intValue();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The row text colors are loaded once here and used by updateScreen to mark the selected
        // and unselected rows.
        mTextColor = Utility.getResource().getColor(R.color.text_color);
        mSubTextColor = Utility.getResource().getColor(R.color.sub_text_color);
    }

    @Override
    public void onClick(View view) {
        // Every view given this listener has an Integer tag set in onCreateView.
        int id = (Integer) view.getTag();

        switch (id) {
            case TAG_ROW_1:
                resetMediaPlayer();
                resetRecording();
                mCustomVoiceMailEnabled = false;
                mCurrentProfile.enableDefaultVoiceMail();
                break;
            case TAG_ROW_2:
                // When record permissions are still missing, the system request is sent with code
                // 10 and the tap returns early, so the custom row is not selected and the screen
                // is not redrawn on this tap.
                List<String> permissions = PermissionUtil.getRecordAudioPermissions(getActivity());
                if (!permissions.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), 10);
                    return;
                }
                mCustomVoiceMailEnabled = true;
                String path = getPlayingVoiceMailPath();
                if (!TextUtils.isEmpty(path)) {
                    mCurrentProfile.setCustomVoiceMail(null);
                }
                break;
            case TAG_ROW_RECORD_BTN:
                // Only the flag changes here; updateScreen below swaps in the recording controls.
                mIsRecording = true;
                break;
            case TAG_AUDIO_CANCEL_BUTTON:
                resetRecording();
                break;
            case TAG_AUDIO_PLAY_BUTTON:
                // Three cases: a playing player is paused, a paused one resumes where it stopped,
                // and otherwise a new player is built for the current path.
                String playPath = getPlayingVoiceMailPath();
                if (TextUtils.isEmpty(playPath)) {
                    mPlayButton.setEnabled(false);
                } else {
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            pausePlayer();
                            return;
                        } else if (mIsPaused) {
                            mMediaPlayer.start();
                            mPlayButton.setImageDrawable(mPauseDrawable);
                            updateProgressBar();
                            return;
                        }
                    }

                    // A file whose length can't be read does nothing, and this early return also
                    // skips the screen refresh.
                    if (getTotalDurationInMs(playPath) == 0) return;

                    mIsPaused = false;
                    mPlayButton.setImageDrawable(mPauseDrawable);
                    // The audio route is applied before the player is created.
                    updateCurrentAudioState(currentAudioState);
                    mMediaPlayer = new MediaPlayer();
                    try {
                        mMediaPlayer.setDataSource(playPath);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        // On completion the bar is set to 100 and the player is released, so the
                        // next tap builds a new one.
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mPlayButton.setImageDrawable(mPlayDrawable);
                                mSeekBar.setProgress(100);
                                mSeekBar.setEditable(false);
                                stopAudioPlayer();
                            }
                        });
                        setCurrentPlayingDetail(mSeekBar);
                        mSeekBar.setEditable(true);
                        mPlayerTime.setText(DateUtils.formatElapsedTime(0));
                        updateProgressBar();
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                    }
                }
                break;
            default:
                break;
        }

        // Reached for every tag except the early returns above.
        updateScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so the recorder, player and
        // flags stay as they were.
        setRetainInstance(true);
        // The permission launcher must be registered while the fragment is being created, which is
        // why this happens here and not where it is used.
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        onPermissionGranted();
                    } else {
                        onPermissionDenied();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_set_voice_mail, null);

        mCurrentProfile = ZaarkSDK.getProfileManager().getActiveProfile();
        audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        mPlayDrawable = ThemeUtil.convertThemeDrawable(R.drawable.voice_mail_play, Utility.getColorResource(R.color.voice_mail_record_item_color));
        mPauseDrawable = ThemeUtil.convertThemeDrawable(R.drawable.voice_mail_pause, Utility.getColorResource(R.color.voice_mail_record_item_color));

        mFirstLayout = view.findViewById(R.id.voice_mail_row_1);
        mFirstViewTxt = view.findViewById(R.id.voice_mail_row_1_txt);
        mFirstImage = view.findViewById(R.id.voice_mail_row_1_img);

        mSecondLayout = view.findViewById(R.id.voice_mail_row_2_top);
        mAudioActionLayout = view.findViewById(R.id.audio_action_layout);
        mSecondViewTxt = view.findViewById(R.id.voice_mail_row_2_txt);
        mSecondImage = view.findViewById(R.id.voice_mail_row_2_img);

        int imgTintColor = Utility.getColorResource(R.color.voice_mail_tick_icon_color);
        mFirstImage.setImageDrawable(ThemeUtil.convertThemeDrawable(R.drawable.tick, imgTintColor));
        mSecondImage.setImageDrawable(ThemeUtil.convertThemeDrawable(R.drawable.tick, imgTintColor));

        mPlayButton = view.findViewById(R.id.play_actions);
        mPlayButton.setImageDrawable(mPlayDrawable);

        mSpeakerButton = view.findViewById(R.id.speaker);
        // With a Bluetooth headset connected, a chooser dialog lets the user pick the route;
        // otherwise each tap toggles speaker and earpiece, so PHONE becomes SPEAKER, SPEAKER
        // becomes PHONE, and BLUETOOTH also becomes SPEAKER.
        mSpeakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZaarkAudioManager.getInstance().hasBluetoothHeadSetConnected()) {
                    AudioSelectionDialogFragment fragment = new AudioSelectionDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("item", currentAudioState.ordinal());
                    fragment.setArguments(bundle);
                    fragment.setActionListener((selectedAudioState) -> {
                        if (selectedAudioState == SelectedAudioState.Speaker) {
                            currentAudioState = ZKSupportAudioState.SPEAKER;
                        } else if (selectedAudioState == SelectedAudioState.BT) {
                            currentAudioState = ZKSupportAudioState.BLUETOOTH;
                        } else {
                            currentAudioState = ZKSupportAudioState.PHONE;
                        }
                        updateCurrentAudioState(currentAudioState);
                        return null;
                    });
                    fragment.show(getChildFragmentManager(), "Audio Selection");
                } else {
                    currentAudioState = currentAudioState == ZKSupportAudioState.SPEAKER ? ZKSupportAudioState.PHONE : ZKSupportAudioState.SPEAKER;
                    updateCurrentAudioState(currentAudioState);
                }
            }
        });

        mSeekBar = view.findViewById(R.id.seek_bar);
        mRecordButton = view.findViewById(R.id.record);
        mPlayerTime = view.findViewById(R.id.player_time);
        mAudioCancel = view.findViewById(R.id.audio_cancel);
        mAudioCancel.setTag(TAG_AUDIO_CANCEL_BUTTON);
        mAudioCancel.setOnClickListener(this);
        mRecordLayout = view.findViewById(R.id.record_layout);

        mFirstLayout.setOnClickListener(this);
        mSecondLayout.setOnClickListener(this);
        mRecordButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);

        mFirstLayout.setTag(TAG_ROW_1);
        mSecondLayout.setTag(TAG_ROW_2);
        mRecordButton.setTag(TAG_ROW_RECORD_BTN);
        mPlayButton.setTag(TAG_AUDIO_PLAY_BUTTON);

        // The first recorder gets its listener and output path here, so a recording can start
        // without any earlier call.
        mRecorder = WavAudioRecorder.getInstanse();
        mRecorder.setRecordingListener(this);

        setOutputFilePath();

        RelativeLayout recordLayout = view.findViewById(R.id.audio_record_layout);
        mAudioPost = view.findViewById(R.id.audio_post);
        ZaarkPostButton postButton = new ZaarkPostButton(mActivity);
        Utility.setBackground(mAudioPost, postButton.getDrawable());
        recordLayout.setTag(TAG_AUDIO_RECORD_LAYOUT);
        // Clicking the record layout toggles recording; its tag is what onZaarkKeyclick checks for
        // a long press.
        recordLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startStopRecording();
            }
        });

        ZaarkSeekBar seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setEditable(false);

        mAudioRecord = view.findViewById(R.id.audio_start);
        // The ring is handed the record layout and this fragment so its key presses come back
        // through onZaarkKeyclick.
        mAudioRecord.setParentView(recordLayout, this);
        mAudioRecord.setMaxVlaue(60);

        mAudioPost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Posting only acts on a stopped recording. The player is reset first, while
                // getPlayingVoiceMailPath still points to the new file, and the path is saved to
                // the profile before resetRecording discards the recorder state.
                if (WavAudioRecorder.State.STOPPED == mRecorder.getState()) {
                    resetMediaPlayer();
                    mIsRecording = false;
                    String path = mRecorder.getRecordedFile();
                    mCurrentProfile.setCustomVoiceMail(path);
                    resetRecording();
                    updateScreen();
                }
            }
        });

        mAudioPost.setClickable(false);
        mAudioPost.setEnabled(false);
        mAudioRecord.setPercentageValue(0);
        mAudioRecord.setCenterText(Utility.getStringResource(R.string.RECORDINGCONTROL_start_recording_button));

        // Sets the starting state: the player is idle and the audio route matches whether a
        // headset is connected.
        resetMediaPlayer();
        updatePlayState();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRecording();
        stopAudioPlayer();
    }

    /**
     * Called by the recorder when the time limit is reached; the recorder is in its recording
     * state, so the toggle stops it, and the ring is then cleared.
     */
    public void onMaxTimeReached() {
        startStopRecording();
        mAudioRecord.setPercentageValue(0);
    }

    /**
     * Shows the recorder's reported percentage on the ring.
     */
    public void onProcess(int percentage) {
        mAudioRecord.setPercentageValue(percentage);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The profile is fetched again so changes made while the screen was hidden show up. From
        // Android 12 on, Bluetooth connect permission is needed to query the headset, so it is
        // checked before the route is chosen.
        mCurrentProfile = ZaarkSDK.getProfileManager().getActiveProfile();
        updateScreen();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            checkAndRequestPermission(Manifest.permission.BLUETOOTH_CONNECT
            );
        }
    }

    /**
     * Only a long press on the view tagged TAG_AUDIO_RECORD_LAYOUT toggles recording. A view without a tag is ignored.
     */
    public void onZaarkKeyclick(View view, boolean isLongPress) {
        try {
            // A view without a tag gives a null that throws NullPointerException when unboxed to
            // int, which is caught and ignored.
            int viewId = (Integer) view.getTag();
            if (!isLongPress || viewId != TAG_AUDIO_RECORD_LAYOUT) {
                return;
            }
        } catch (NullPointerException e) {
            return;
        }
        startStopRecording();
    }

    /**
     * Works in whole seconds: progress 50 of a 65,432 ms file gives 65 seconds, times 0.5 is 32.5,
     * truncated to 32, returned as 32,000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        int totalSeconds = totalDuration / 1000;
        currentDuration = (int) (((double) progress / 100) * totalSeconds);
        return currentDuration * 1000;
    }

    /**
     * Only a recorder that is actively recording is reset; other states are left alone.
     */
    public void stopRecording() {
        if (mRecorder != null) {
            if (WavAudioRecorder.State.RECORDING == mRecorder.getState()) {
                mRecorder.reset();
            }
        }
    }

    /**
     * Any state other than PHONE or SPEAKER is handled as Bluetooth. The route button icon shows
     * the speaker icon in its normal color for the earpiece, in its selected color for the
     * speaker, and a Bluetooth icon for a headset.
     */
    public void updateCurrentAudioState(ZKSupportAudioState state) {
        Drawable bg = null;

        if (state == ZKSupportAudioState.PHONE) {
             bg = ThemeUtil.convertThemeDrawable(R.drawable.icon_speaker,
                    Utility.getColorResource(R.color.calling_icon_normal_color));

            switchToPhone();
        } else if (state == ZKSupportAudioState.SPEAKER) {
            switchToSpeaker();
            bg = ThemeUtil.convertThemeDrawable(R.drawable.icon_speaker,
                    Utility.getColorResource(R.color.calling_icon_selected_color));
        } else {
            switchToBluetooth();
            bg = ThemeUtil.convertThemeDrawable(R.drawable.ic_bluetooth_audio,
                    Utility.getColorResource(R.color.calling_icon_selected_color));
        }

        mSpeakerButton.setImageDrawable(bg);
    }

    /**
     * The first tick runs after 100 ms, and each tick then schedules the next.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * The same limit of 60 is set on the ring in onCreateView before any recording starts.
     */
    private int getMaxRecordTime() {
        return 60;
    }
}
