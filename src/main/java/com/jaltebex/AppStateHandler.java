package com.jaltebex;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.belbelio.android.controller.Session;

/**
 * Keeps Session.isAppRunning while the process has a started activity.
 */
public class AppStateHandler implements DefaultLifecycleObserver {
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        Session.getInstance().isAppRunning = true;
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        Session.getInstance().isAppRunning = false;
    }
}
