/*
 * Runnable that br.a posts through a_2.a so the failure is reported later on that handler. When it
 * runs, it converts the stored error with bm.a, passes it to the callback and drops any
 * RemoteException.
 */
package com.google.android.gms.ads.bridge;

import android.os.RemoteException;

final class br$2
        implements Runnable
{
    private br b;
    private com.google.ads.b a;

    br$2(br adapterListener, com.google.ads.b errorCode)
    {
        this.b = adapterListener;
        this.a = errorCode;
    }

    @Override
    public final void run()
    {
        try
        {
            this.b.a.a(bm.a(this.a));
            return;
        }
        catch (RemoteException ignored) {}
    }
}
