/*
 * Drives one recording through states. setOutputFile and prepare run while INITIALIZING, start
 * runs from READY, and stop writes the final header; a call out of this order sets ERROR instead.
 * A worker thread made by start copies microphone buffers into the file and posts progress to the
 * main thread through mainHandler. The volatile state field is how other threads tell that worker
 * to end. reset drops the take and returns to INITIALIZING for reuse, and release frees the
 * AudioRecord.
 */
package com.belbelio.android.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16-bit mono PCM through AudioRecord into a WAV file, up to 60 seconds.
 */
public class WavAudioRecorder {
    public enum State { INITIALIZING, READY, RECORDING, STOPPED, ERROR }

    public interface OnWavRecordingListener {
        /** Seconds recorded so far, on the UI thread. */
        void onProcess(int percentage);

        void onMaxTimeReached();
    }

    /**
     * 8000 samples per second at 2 bytes each makes 16000 bytes per second, so 60 s is 960000 data
     * bytes.
     */
    static final int SAMPLE_RATE = 8000;
    static final int MAX_SECONDS = 60;
    /**
     * The RIFF, fmt and data chunk headers take 44 bytes. They are reserved before the samples and
     * filled in by writeHeader.
     */
    private static final int HEADER_SIZE = 44;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile State state = State.INITIALIZING;
    private OnWavRecordingListener listener;
    private String outputFile;
    private AudioRecord audioRecord;
    private RandomAccessFile file;
    private Thread thread;
    /**
     * Counts the PCM bytes written. Only the worker thread changes it while recording, and stop
     * reads it after joining that thread.
     */
    private int dataSize;

    /**
     * Each call returns a new recorder, not a shared one.
     */
    public static WavAudioRecorder getInstanse() {
        return new WavAudioRecorder();
    }

    public void setRecordingListener(OnWavRecordingListener listener) {
        this.listener = listener;
    }

    public void setOutputFile(String path) {
        // Ignored from READY onward; reset returns to INITIALIZING so a new path can be set.
        if (state == State.INITIALIZING) outputFile = path;
    }

    public State getState() {
        return state;
    }

    /** The take's file once it is stopped, else null. */
    public String getRecordedFile() {
        return state == State.STOPPED ? outputFile : null;
    }

    public void prepare() {
        // Calling prepare twice, or before setOutputFile, ends in ERROR.
        if (state != State.INITIALIZING || outputFile == null) {
            state = State.ERROR;
            return;
        }
        try {
            // SAMPLE_RATE / 5 is 1600 bytes, a tenth of a second. Math.max also covers a negative
            // error code from getMinBufferSize.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) throw new IOException("microphone unavailable");
            file = new RandomAccessFile(outputFile, "rw");
            // Truncating clears an older, longer file first, then 44 zero bytes hold the header's
            // place.
            file.setLength(0);
            file.write(new byte[HEADER_SIZE]);
            dataSize = 0;
            state = State.READY;
        } catch (IOException | RuntimeException e) {
            state = State.ERROR;
        }
    }

    public void start() {
        if (state != State.READY) {
            state = State.ERROR;
            return;
        }
        // State is RECORDING before the thread starts, so the loop condition holds on its first
        // check.
        state = State.RECORDING;
        audioRecord.startRecording();
        thread = new Thread(this::record, "WavAudioRecorder");
        thread.start();
    }

    private void record() {
        byte[] buffer = new byte[SAMPLE_RATE / 5];
        int maxBytes = SAMPLE_RATE * 2 * MAX_SECONDS;
        int reportedSeconds = -1;
        // Ends when stop or reset changes state, or when the 60 s of bytes are reached.
        while (state == State.RECORDING && dataSize < maxBytes) {
            // Math.min keeps the last read within the cap: with 959000 bytes written it asks for
            // 1000 bytes, not 1600.
            int read = audioRecord.read(buffer, 0, Math.min(buffer.length, maxBytes - dataSize));
            // Zero or a negative error code from read is retried after 10 ms rather than ending
            // the take.
            if (read <= 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            try {
                file.write(buffer, 0, read);
            } catch (IOException e) {
                state = State.ERROR;
                return;
            }
            dataSize += read;
            // Counts whole seconds, so 16000 bytes gives 1 and 31999 bytes still gives 1.
            // onProcess therefore fires once per second, starting with 0 after the first buffer.
            int seconds = dataSize / (SAMPLE_RATE * 2);
            if (seconds != reportedSeconds && listener != null) {
                reportedSeconds = seconds;
                // seconds is a fresh local on each pass, so each posted lambda carries its own
                // value.
                mainHandler.post(() -> listener.onProcess(seconds));
            }
        }
        // Reaching the cap leaves state RECORDING, so the caller must still call stop to write the
        // header. No notice is posted if stop or reset already ended the loop.
        if (dataSize >= maxBytes && state == State.RECORDING && listener != null) {
            mainHandler.post(() -> listener.onMaxTimeReached());
        }
    }

    /** Ends the take and completes the WAV header. */
    public void stop() {
        if (state != State.RECORDING) {
            state = State.ERROR;
            return;
        }
        // Setting STOPPED before the join makes the worker leave its loop. The join then makes
        // dataSize final before the header uses it.
        state = State.STOPPED;
        finishRecording();
        try {
            writeHeader();
            file.close();
        } catch (IOException e) {
            state = State.ERROR;
        }
    }

    private void finishRecording() {
        try {
            if (thread != null) thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Stopped only after the worker has returned, so no read runs against a stopped
        // AudioRecord.
        audioRecord.stop();
    }

    private void writeHeader() throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        file.seek(0);
        file.writeBytes("RIFF");
        // RandomAccessFile writes big-endian while WAV fields are little-endian, hence
        // reverseBytes. The RIFF size is the 36 header bytes after this field plus the data, such
        // as 960036 for a full minute.
        file.writeInt(Integer.reverseBytes(36 + dataSize));
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        // Format 1 is PCM, followed by a channel count of 1.
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        file.writeInt(Integer.reverseBytes(byteRate));
        // A block align of 2 bytes per mono 16-bit frame, then 16 bits per sample.
        file.writeShort(Short.reverseBytes((short) 2));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(dataSize));
    }

    /** Drops a take in progress or a finished one, and gets ready for a new take. */
    public void reset() {
        State previous = state;
        // Switching to INITIALIZING first makes a running worker leave its loop before
        // finishRecording joins it.
        state = State.INITIALIZING;
        if (previous == State.RECORDING) finishRecording();
        try {
            if (file != null) file.close();
        } catch (IOException ignored) {
            // the take is dropped anyway
        }
        // Only a take that was started is deleted; a file that was only prepared keeps its empty
        // header.
        if (previous == State.RECORDING || previous == State.STOPPED) new File(outputFile).delete();
        release();
    }

    public void release() {
        // After reset the state is INITIALIZING, so reset's own call to release does not recurse.
        if (state == State.RECORDING) reset();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
