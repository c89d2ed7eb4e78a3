/*
 * Forwards every DAServiceController call to a settable delegate, and wraps each call between
 * Binder.clearCallingIdentity and Binder.restoreCallingIdentity, so the delegate runs with this
 * process's own identity instead of the remote caller's. The methods do no work of their own and
 * add no checks, so setDelegate must run before any call reaches them. The four methods that
 * return a value restore the identity in a finally block, which puts the caller's identity back
 * even when the delegate throws.
 */
package com.zenralix.doubleagent.service;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;

import java.util.Map;

public final class CallingIdentityProxy implements DAServiceController
{
    /**
     * Target of every forwarded call. It starts null, so every method here depends on setDelegate
     * having run first.
     */
    private DAServiceController delegate;

    /**
     * Replaces the target, and calls made after this go to the new delegate.
     */
    public final void setDelegate(DAServiceController paramDAServiceController)
    {
        delegate = paramDAServiceController;
    }

    @Override
    public final void setFlag(String paramString, boolean paramBoolean)
    {
        // clearCallingIdentity returns a token that holds the remote caller's uid and pid, and it
        // resets this thread's identity to the local process. The same token must go back to
        // restoreCallingIdentity, or the thread keeps the wrong identity for the rest of the
        // transaction.
        long l = Binder.clearCallingIdentity();
        delegate.setFlag(paramString, paramBoolean);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final void applyConfig(int paramInt, Map paramMap)
    {
        long l = Binder.clearCallingIdentity();
        delegate.applyConfig(paramInt, paramMap);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final void recordEvent(int paramInt1, int paramInt2, String paramString1, String paramString2)
    {
        long l = Binder.clearCallingIdentity();
        delegate.recordEvent(paramInt1, paramInt2, paramString1, paramString2);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final int getUidForPackage(String paramString)
    {
        long l = Binder.clearCallingIdentity();
        try
        {
            // The value is taken inside try so that the finally block restores the identity before
            // the result reaches the caller, whether the delegate returns or throws.
            int i = delegate.getUidForPackage(paramString);
            return i;
        }
        finally
        {
            Binder.restoreCallingIdentity(l);
        }
    }

    @Override
    public final void clearPackageData(String paramString)
    {
        long l = Binder.clearCallingIdentity();
        delegate.clearPackageData(paramString);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final void removePackage(String paramString)
    {
        long l = Binder.clearCallingIdentity();
        delegate.removePackage(paramString);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final void stopPackage(String paramString)
    {
        long l = Binder.clearCallingIdentity();
        delegate.stopPackage(paramString);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final String getCurrentPackage()
    {
        long l = Binder.clearCallingIdentity();
        try
        {
            String str = delegate.getCurrentPackage();
            return str;
        }
        finally
        {
            Binder.restoreCallingIdentity(l);
        }
    }

    @Override
    public final void launchPackage(String paramString)
    {
        long l = Binder.clearCallingIdentity();
        delegate.launchPackage(paramString);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final boolean checkPermission(int paramInt, String paramString1, String paramString2)
    {
        long l = Binder.clearCallingIdentity();
        try
        {
            // The delegate answers the permission query while the caller's identity is cleared.
            // The result passes through unchanged, and the finally block restores the identity.
            boolean bool = delegate.checkPermission(paramInt, paramString1, paramString2);
            return bool;
        }
        finally
        {
            Binder.restoreCallingIdentity(l);
        }
    }

    @Override
    public final void startComponent(int paramInt, ComponentName paramComponentName, Intent paramIntent)
    {
        long l = Binder.clearCallingIdentity();
        delegate.startComponent(paramInt, paramComponentName, paramIntent);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final int getVersionCode()
    {
        long l = Binder.clearCallingIdentity();
        try
        {
            int i = delegate.getVersionCode();
            return i;
        }
        finally
        {
            Binder.restoreCallingIdentity(l);
        }
    }

    @Override
    public final void enableComponent(ComponentName paramComponentName)
    {
        long l = Binder.clearCallingIdentity();
        delegate.enableComponent(paramComponentName);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final void disableComponent(ComponentName paramComponentName)
    {
        long l = Binder.clearCallingIdentity();
        delegate.disableComponent(paramComponentName);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final void hideComponent(ComponentName paramComponentName)
    {
        long l = Binder.clearCallingIdentity();
        delegate.hideComponent(paramComponentName);
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final void restart()
    {
        long l = Binder.clearCallingIdentity();
        delegate.restart();
        Binder.restoreCallingIdentity(l);
    }

    @Override
    public final void flush()
    {
        long l = Binder.clearCallingIdentity();
        delegate.flush();
        Binder.restoreCallingIdentity(l);
    }
}
