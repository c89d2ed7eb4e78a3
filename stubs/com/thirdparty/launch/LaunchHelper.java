package com.thirdparty.launch;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for an outside launch-tracking library, which is not in the tree: the engine tells it
 * when it hands a launch of a package that no clone serves to the system. The stand-in records
 * nothing, and the launch goes on as usual.
 */
public final class LaunchHelper {
    private LaunchHelper() {
    }

    public static void onLaunch(int userId, Context context, Intent intent) {
    }
}
