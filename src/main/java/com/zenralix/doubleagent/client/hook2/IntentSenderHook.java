/*
 * Turns a hooked call into PackageInstallerManager.uninstallPackage, taking the package name from
 * argument 0 and an optional IntentSender from a configured index. The result is always null,
 * whether or not the manager was called.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.IntentSender;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class IntentSenderHook extends MethodHook {
    /**
     * The -1 defaults are always replaced by the constructor; packageArgIndex is fixed at 0.
     */
    private int minArgCount = -1;
    private int packageArgIndex = -1;
    private int senderArgIndex = -1;

    public IntentSenderHook(int senderArgIndex, int minArgCount) {
        this.packageArgIndex = 0;
        this.senderArgIndex = senderArgIndex;
        this.minArgCount = minArgCount;
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        // Example with new IntentSenderHook(1, 2): arguments ("pkg", sender) uninstall "pkg" with
        // that sender; ("pkg", "x") pass a null sender; ("pkg") has fewer than 2 arguments and is
        // skipped.
        if (objArr != null && objArr.length >= this.minArgCount && this.packageArgIndex >= 0 && (objArr[this.packageArgIndex] instanceof String)) {
            // A negative sender index or a non-IntentSender value gives a null sender instead of
            // skipping the call.
            IntentSender intentSender = (this.senderArgIndex < 0 || !(objArr[this.senderArgIndex] instanceof IntentSender)) ? null : (IntentSender) objArr[this.senderArgIndex];
            String packageName = (String) objArr[this.packageArgIndex];
            PackageInstallerManager.getInstance();
            PackageInstallerManager.uninstallPackage(packageName, intentSender);
        }
        setResult(null);
        return true;
    }
}
