/*
 * Gives its superclass e a class-name string and implements e's a(IBinder) hook with by.a, so
 * b(activity) produces a bx creator. a(activity) wraps the activity with d.a, asks the creator for
 * a binder and converts it with bv.a. A RemoteException or an f exception makes it return null, so
 * callers must check for null.
 */
package com.google.android.gms.ads.bridge;

import android.os.IBinder;
import android.os.RemoteException;

public final class bt extends com.google.android.gms.a.e
{
    public bt()
    {
        super("com.google.android.gms.ads.AdOverlayCreatorImpl");
    }

    public final bu a(android.app.Activity activity)
    {
        try
        {
            com.google.android.gms.a.a_2 activityWrapper = com.google.android.gms.a.d.a(activity);
            return bv.a(((bx)b(activity)).a(activityWrapper));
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
        return by.a(binder);
    }
}
