/*
 * A process-wide singleton that follows one call at a time and its hold state. The first
 * getInstance call registers an app-level receiver for the SDK's telephony broadcast. Each event
 * first updates the shared state in onTelephonyEvent and only then reaches the listeners, so they
 * see it already applied. startIncomingCall sets the current call, and a terminal event clears it.
 * The screenLaunched flag is written by the call screen and reset for each new call.
 */
package com.belbelio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.belbelio.android.model.Call;
import com.jaltebex.VykeApplication;
import com.zaark.sdk.android.ZKProfile;
import com.zaark.sdk.android.ZKTelephony;
import com.zaark.sdk.android.ZKTelephonyHelper;
import com.zaark.sdk.android.ZaarkSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current call and hands the SDK's telephony events to the registered listeners.
 */
public class ZaarkCallManager {
    /**
     * Created lazily by getInstance, which is synchronized so two first callers can't each create
     * an instance and register a receiver.
     */
    private static ZaarkCallManager instance;
    /**
     * registerCallStateListener keeps this free of duplicates; it is iterated over copies, so a
     * listener may register or unregister from inside a callback.
     */
    private final List<CallStatusListener> listeners = new ArrayList<>();
    private Call currentCall;
    /**
     * Set by the call screen when it is created and cleared when it is destroyed;
     * startIncomingCall resets it to false for each new call.
     */
    private boolean screenLaunched;
    /**
     * The hold flags are sticky: once set, they stay true until a Connected media state or a
     * terminal event clears them.
     */
    private boolean localHold;
    private boolean remoteHold;

    public interface CallStatusListener {
        void handleTelephonyEvent(Intent intent);

        void receivedSecondaryCall(String number);
    }

    public static synchronized ZaarkCallManager getInstance() {
        if (instance == null) {
            instance = new ZaarkCallManager();
            // Registered once, against the application context and together with the instance;
            // being not exported, it doesn't receive other apps' broadcasts.
            ContextCompat.registerReceiver(VykeApplication.getApplication(), new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    instance.onTelephonyEvent(intent);
                }
            }, new IntentFilter(ZKTelephonyHelper.ACTION_TELEPHONY), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        return instance;
    }

    private void onTelephonyEvent(Intent intent) {
        ZKTelephony.TelephonyEventType type = ZKTelephonyHelper.getEventType(intent);
        // A call that ends, fails or meets a busy callee leaves no current call, so isInCall turns
        // false and the next incoming call is taken as the primary one.
        if (type == ZKTelephony.TelephonyEventType.CallEnded || type == ZKTelephony.TelephonyEventType.TelephonyError
                || type == ZKTelephony.TelephonyEventType.UserIsBusy) {
            currentCall = null;
            localHold = remoteHold = false;
        } else if (type == ZKTelephony.TelephonyEventType.InCall) {
            ZKTelephony.MediaState state = ZKTelephonyHelper.getMediaState(intent);
            if (state == ZKTelephony.MediaState.Connected) localHold = remoteHold = false;
            // With |=, states add up until cleared: LocalHold followed by RemoteHold leaves both
            // flags true, and a later Connected resets both before these lines run.
            localHold |= state == ZKTelephony.MediaState.LocalHold;
            remoteHold |= state == ZKTelephony.MediaState.RemoteHold;
            // The time is stamped only once, at the first InCall event whose state is not
            // Connecting, so a hold state also counts as connected; 0 means not yet stamped.
            if (currentCall != null && currentCall.connectedAt == 0 && state != ZKTelephony.MediaState.Connecting) {
                currentCall.connectedAt = SystemClock.elapsedRealtime();
            }
        }
        // Iterating a copy keeps the loop intact when a listener unregisters itself during the
        // callback.
        for (CallStatusListener listener : new ArrayList<>(listeners)) {
            listener.handleTelephonyEvent(intent);
        }
    }

    /**
     * Makes the incoming call the current one; while another call is up, the listeners hear of it
     * as a secondary call and false is returned.
     */
    public boolean startIncomingCall(String number, String profileNumber, boolean isPstn) {
        // While a call is up, the new one is not stored, only reported; false tells the caller it
        // did not become current.
        if (currentCall != null) {
            for (CallStatusListener listener : new ArrayList<>(listeners)) {
                listener.receivedSecondaryCall(number);
            }
            return false;
        }
        Call call = new Call();
        call.mobileNumber = number;
        call.isIncoming = true;
        call.isPSTNCall = isPstn;
        ZKProfile profile = ZaarkSDK.getProfileManager().getActiveProfile();
        // The active profile is kept only when its number equals profileNumber; with no active
        // profile, or a different number, call.profile stays null.
        call.profile = profile != null && profile.getProfileNumber().equals(profileNumber) ? profile : null;
        currentCall = call;
        screenLaunched = false;
        return true;
    }

    public Call getCurrentCall() { return currentCall; }

    public boolean isInCall() { return currentCall != null; }

    public boolean isScreenLaunched() { return screenLaunched; }

    public void setScreenLaunched(boolean launched) { screenLaunched = launched; }

    public boolean isCallLocalHold() { return localHold; }

    public boolean isCallRemoteHold() { return remoteHold; }

    public void registerCallStateListener(CallStatusListener listener) {
        // A listener that is already present is not added again, so it gets each event once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterCallStateListener(CallStatusListener listener) {
        listeners.remove(listener);
    }
}
