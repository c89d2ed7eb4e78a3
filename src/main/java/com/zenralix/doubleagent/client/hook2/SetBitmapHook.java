/*
 * Sets a session icon through PackageInstallerManager.setSessionIcon from an Integer session id
 * and an optional Bitmap. The result is null whether or not the manager was called.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class SetBitmapHook extends MethodHook {
    private SetBitmapHook() {
    }

    SetBitmapHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        if (objArr != null && objArr.length >= 2 && (objArr[0] instanceof Integer)) {
            // Example: (7, bitmap) sets that icon on session 7; (7, "x") still calls the manager,
            // with a null bitmap; ("7", bitmap) is skipped.
            Bitmap bitmap = (objArr[1] instanceof Bitmap) ? (Bitmap) objArr[1] : null;
            PackageInstallerManager.getInstance();
            PackageInstallerManager.setSessionIcon(((Integer) objArr[0]).intValue(), bitmap);
        }
        setResult(null);
        return true;
    }
}
