/* Stand-in for the Kika ad SDK's handlers: the main thread's, and two background threads'. */
package com.xinmei.adsdk.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHandlers {
    private static Handler main;
    private static Handler back;
    private static Handler normal;

    public static synchronized Handler getMainHandler() {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    public static synchronized Handler getBackHandler() {
        if (back == null) {
            back = newHandler("kika-back");
        }
        return back;
    }

    public static synchronized Handler getNormalHandler() {
        if (normal == null) {
            normal = newHandler("kika-normal");
        }
        return normal;
    }

    private static Handler newHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
