/*
 * Base for typed lookups: each subclass supplies a(), and b() runs it. If that first attempt
 * throws SecurityException, b() runs it a second time with the Binder calling identity cleared.
 * The static factories ignore their debugTag argument and return the Long or String variant.
 */
package com.google.android.gms.ads.bridge;

import android.os.Binder;

public abstract class cx<T>
{
    protected cx()
    {
    }

    public static cx<Long> a(String debugTag)
    {
        return new cx$1();
    }

    public static cx<String> b(String debugTag)
    {
        return new cx$2();
    }

    protected abstract T a();

    // Retries the lookup with the caller's identity cleared when it is refused.
    public final T b()
    {
        try
        {
            Object value = a();
            return (T) value;
        }
        catch (SecurityException securityException)
        {
            // Clearing the calling identity makes the retry run as this process instead of as the
            // incoming IPC caller; a second SecurityException is not caught and reaches the
            // caller.
            long callingIdentity = Binder.clearCallingIdentity();
            try
            {
                Object value = a();
                return (T) value;
            }
            finally
            {
                // Restoring in finally keeps the cleared identity from leaking into later code on
                // this thread, even when the retry throws.
                Binder.restoreCallingIdentity(callingIdentity);
            }
        }
    }
}
