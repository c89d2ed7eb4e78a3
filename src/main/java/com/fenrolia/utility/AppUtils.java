/*
 * Static helpers that map a null string to an empty one and classify an app as system-level when
 * its uid lies below the first uid Android assigns to ordinary applications.
 */
package com.fenrolia.utility;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Process;

public final class AppUtils {

    static {
        final float density = Resources.getSystem().getDisplayMetrics().density;
        Canvas canvas = new Canvas();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean isSystemApp(ApplicationInfo appInfo) {
        return appInfo.uid < Process.FIRST_APPLICATION_UID;
    }
}
