/*
 * Listener bridge that bq hands to both banner and interstitial adapters; it implements both
 * listener interfaces j and l. Each failure callback converts the adapter's error with bm.a and
 * forwards it to the ba callback. When a_2.a() returns false, the call is re-posted through the
 * a_2.a handler instead (br$2 from a, br$1 from b) and the method returns at once.
 * RemoteExceptions from the callback are dropped on both paths.
 */
package com.google.android.gms.ads.bridge;

import android.os.RemoteException;

public final class br<NETWORK_EXTRAS extends android.support.v4.b.i, SERVER_PARAMETERS extends com.google.ads.mediation.m>
        implements com.google.ads.mediation.j, com.google.ads.mediation.l
{
    /**
     * Package-private rather than private so that the posted br$1 and br$2 runnables can reach the
     * callback as b.a.
     */
    final ba a;

    public br(ba adCallback)
    {
        this.a = adCallback;
    }

    @Override
    public final void a(com.google.ads.b error)
    {
        String str = String.valueOf(error);
        new StringBuilder(47 + String.valueOf(str).length()).append("Adapter called onFailedToReceiveAd with error. ").append(str);
        com.google.android.gms.ads.internal.client.aj.a();

        // Forwarding happens directly only when a_2.a() is true; otherwise the same work is
        // queued, so the callback is never invoked on this path.
        if (!com.google.android.gms.ads.internal.util.client.a_2.a()) {
            com.google.android.gms.ads.internal.util.client.a_2.a.post(new br$2(this, error));
            return;
        }

        try {
            this.a.a(bm.a(error));
            return;
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public final void b(com.google.ads.b error)
    {
        String str = String.valueOf(error);
        new StringBuilder(47 + String.valueOf(str).length()).append("Adapter called onFailedToReceiveAd with error ").append(str).append(".");
        com.google.android.gms.ads.internal.client.aj.a();

        // Same dispatch rule as a(error), but the deferred work is wrapped in br$1 instead of
        // br$2.
        if (!com.google.android.gms.ads.internal.util.client.a_2.a()) {
            com.google.android.gms.ads.internal.util.client.a_2.a.post(new br$1(this, error));
            return;
        }

        try {
            this.a.a(bm.a(error));
            return;
        } catch (RemoteException ignored) {
        }
    }
}
