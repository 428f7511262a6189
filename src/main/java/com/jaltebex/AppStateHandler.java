package com.jaltebex;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.belbelio.android.controller.Session;

/**
 * Sets Session.isAppRunning once the process has started an activity; it stays set while the
 * process lives, so a splash opened again moves on at once.
 */
public class AppStateHandler implements DefaultLifecycleObserver {
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        Session.getInstance().isAppRunning = true;
    }
}
