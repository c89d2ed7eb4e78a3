/*
 * Gives its superclass e a class-name string and implements e's a(IBinder) hook with ck.a, so
 * b(activity) produces a cj creator. a(activity) wraps the activity, asks the creator for a binder
 * and converts it with ch.a. A RemoteException or an f exception makes it return null, so callers
 * must check for null.
 */
package com.google.android.gms.ads.bridge;

import android.os.IBinder;
import android.os.RemoteException;

public final class ct extends com.google.android.gms.a.e
{
    public ct()
    {
        super("com.google.android.gms.ads.InAppPurchaseManagerCreatorImpl");
    }

    public final cg a(android.app.Activity activity)
    {
        try
        {
            com.google.android.gms.a.a_2 activityWrapper = com.google.android.gms.a.d.a(activity);
            return ch.a(((cj)b(activity)).a(activityWrapper));
        }
        catch (RemoteException ignored)
        {
        }
        catch (com.google.android.gms.a.f ignored)
        {
        }
        return null;
    }

    @Override
    protected final Object a(IBinder binder)
    {
        return ck.a(binder);
    }
}
