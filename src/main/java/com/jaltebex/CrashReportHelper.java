package com.jaltebex;

import android.content.Context;

import com.belbelio.android.BuildConfig;
import com.belbelio.android.util.ConfigurationUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an uncaught crash's stack trace into the app's log folder, then hands the crash on.
 */
public class CrashReportHelper {
    private static boolean started;

    public static synchronized void startCrashCollectorIfNeeded(Context context) {
        if (started) return;
        started = true;
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            File folder = new File(ConfigurationUtils.constructFolderString(BuildConfig.LOG_FILE_NAME, null));
            folder.mkdirs();
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(folder, "crash_" + System.currentTimeMillis() + ".txt")))) {
                throwable.printStackTrace(out);
            } catch (IOException ignored) {
                // the crash still goes on to the next handler
            }
            if (next != null) next.uncaughtException(thread, throwable);
        });
    }
}
