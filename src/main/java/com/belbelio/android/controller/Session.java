package com.belbelio.android.controller;

/**
 * Process-wide session state.
 */
public class Session {
    private static final Session instance = new Session();
    /** True while the app has a started activity (kept by AppStateHandler). */
    public boolean isAppRunning;

    public static Session getInstance() {
        return instance;
    }
}
