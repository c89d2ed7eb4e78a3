/*
 * Answers a hooked query for all sessions with PackageInstallerManager.getAllSessions, ignoring
 * every argument.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class GetSessionsHook extends MethodHook {
    private GetSessionsHook() {
    }

    GetSessionsHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        // The instance is unused; getAllSessions is static.
        PackageInstallerManager.getInstance();
        setResult(PackageInstallerManager.getAllSessions());
        return true;
    }
}
