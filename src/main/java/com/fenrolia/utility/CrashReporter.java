/*
 * Records each uncaught exception's stack trace under last_error_report in ConfigPreferences,
 * adding the top running activity's class name when it can be read. It then hands the crash on to
 * the wrapped handler.
 */
package com.fenrolia.utility;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.fenrolia.DAApp;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;

public final class CrashReporter implements UncaughtExceptionHandler {
    private UncaughtExceptionHandler defaultHandler;

    public CrashReporter(UncaughtExceptionHandler uncaughtExceptionHandler) {
        defaultHandler = uncaughtExceptionHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            try {
                // A failure here only drops the activity line; the trace is still saved.
                RunningTaskInfo runningTaskInfo = (RunningTaskInfo) ((ActivityManager) DAApp.getInstance().getSystemService(
                        Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
                stringWriter.append("running activity=" + runningTaskInfo.topActivity.getClassName());
            } catch (Exception ignored) {
            }
            ConfigPreferences.getInstance().putString2("last_error_report", stringWriter.toString());
        } finally {
            // This sits in finally, so the wrapped handler runs even if saving fails; each crash
            // overwrites the previous report.
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
