/*
 * Wraps a generic mediation adapter (field a) behind the ay interface, and only the banner and
 * interstitial load paths do real work. Each load first checks that the adapter implements the
 * needed interface (i for banner, k for interstitial). It then wraps the ba callback in a br
 * listener bridge and parses the server-parameter JSON into a new SERVER_PARAMETERS object.
 * Finally it hands the bridge and the stored extras to the adapter. Any failure on the way,
 * including a wrong adapter type, reaches the caller as a bare RemoteException with no cause. Most
 * other overrides do nothing, return empty Bundles or null, or always throw.
 */
package com.google.android.gms.ads.bridge;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.formats.NativeAdOptionsParcel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class bq<NETWORK_EXTRAS extends android.support.v4.b.i, SERVER_PARAMETERS extends com.google.ads.mediation.m> extends ay
{
    /**
     * The wrapped adapter; its runtime type decides which load paths and accessors accept the call
     * and which throw.
     */
    private final com.google.ads.mediation.h<NETWORK_EXTRAS, SERVER_PARAMETERS> a;
    /**
     * Extras object passed to the adapter on both the banner and the interstitial load path.
     */
    private final NETWORK_EXTRAS b;

    public bq(com.google.ads.mediation.h<NETWORK_EXTRAS, SERVER_PARAMETERS> oldMediationAdapter, NETWORK_EXTRAS networkExtras)
    {
        a = oldMediationAdapter;
        b = networkExtras;
    }

    // Parses the JSON server parameters into a map and loads them into a new parameters instance.
    private SERVER_PARAMETERS a(String serverParametersString)
            throws RemoteException {
        try {
            Map<String, String> data;
            // A null JSON string gives an empty map instead of an error, so a parameters object is
            // still created and loaded.
            if (serverParametersString != null) {
                JSONObject allData = new JSONObject(serverParametersString);
                data = new HashMap(allData.length());

                Iterator iter = allData.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    // Each top-level key is copied with its value read through getString, so
                    // {"id":"x","n":"5"} becomes the map id→x, n→5.
                    data.put(key, allData.getString(key));
                }
            } else {
                data = new HashMap(0);
            }

            // Builds the object reflectively from the class returned by the adapter's b(), so that
            // class needs an accessible no-argument constructor; otherwise newInstance throws and
            // the catch below turns it into RemoteException.
            SERVER_PARAMETERS serverParameters = (SERVER_PARAMETERS) a.b().newInstance();
            serverParameters.a(data);
            return serverParameters;
        } catch (Throwable e) {
        }
        // Reached only when something in the try threw, such as malformed JSON, a failed
        // newInstance or a throwing a(data); the original Throwable is discarded.
        throw new RemoteException();
    }

    @Override
    public final com.google.android.gms.a.a_2 a()
            throws RemoteException {
        // Adapters that do not implement i are refused with RemoteException before anything else
        // runs.
        if (!(a instanceof com.google.ads.mediation.i)) {
            String className = String.valueOf(a.getClass().getCanonicalName());

            if (className.length() != 0)
                "MediationAdapter is not a MediationBannerAdapter: ".concat(className);
            else
                new String( "MediationAdapter is not a MediationBannerAdapter: ");
            throw new RemoteException();
        }

        try {
            // The returned wrapper comes from passing null to d.a, not from anything the adapter
            // supplies.
            com.google.android.gms.a.a_2 objectWrapper = com.google.android.gms.a.d.a((Object) null);
            return objectWrapper;
        }
        catch (Throwable ignored) {
        }

        throw new RemoteException();
    }

    @Override
    public final void a(AdRequestParcel adRequestParcel, String parameter)
    {
    }

    @Override
    public final void a(AdRequestParcel adRequestParcel, String parameter, String extraParameter)
    {
    }

    @Override
    public final boolean g()
    {
        return true;
    }

    /**
     * j, k and l each return a new empty Bundle, so callers get a non-null value they can modify
     * freely.
     */
    @Override
    public final Bundle j()
    {
        return new Bundle();
    }

    @Override
    public final Bundle k()
    {
        return new Bundle();
    }

    @Override
    public final Bundle l()
    {
        return new Bundle();
    }

    @Override
    public final void a(com.google.android.gms.a.a_2 context)
    {
    }

    @Override
    public final void a(com.google.android.gms.a.a_2 context, AdRequestParcel adRequestParcel, String parameter,
                        com.google.android.gms.ads.internal.reward.mediation.client.a_2 rewardedVideoAdListener, String extraParameter)
    {
    }

    @Override
    public final void a(com.google.android.gms.a.a_2 context, AdRequestParcel adRequestParcel, String serverParametersJson, ba adCallback)
            throws RemoteException
    {
        // Delegates with a null extra parameter; the overload below never reads extraParameter, so
        // the two entry points behave the same.
        a(context, adRequestParcel, serverParametersJson, null, adCallback);
    }

    @Override
    public final void a(com.google.android.gms.a.a_2 context, AdRequestParcel adRequestParcel, String serverParametersJson,
                        String extraParameter, ba
                                adCallback)
            throws RemoteException
    {
        // Interstitial loads need an adapter implementing k; any other adapter makes the load fail
        // at once with RemoteException.
        if (!(this.a instanceof com.google.ads.mediation.k)) {
            String str = String.valueOf(this.a.getClass().getCanonicalName());
            if (str.length() != 0)
                "MediationAdapter is not a MediationInterstitialAdapter: ".concat(str);
            else
                new String("MediationAdapter is not a MediationInterstitialAdapter: ");
            throw new RemoteException();
        }

        try
        {
            com.google.ads.mediation.k interstitialAdapter = (com.google.ads.mediation.k)this.a;
            br<NETWORK_EXTRAS, SERVER_PARAMETERS> listenerBridge = new br<>(adCallback);
            com.google.android.gms.a.d.a(context);
            // The parse still matters even though its result is not kept: bad JSON or a failed
            // construction throws here and aborts the load before the adapter is called.
            a(serverParametersJson);
            bm.a(adRequestParcel);
            // The adapter receives only the listener bridge and the stored extras, and reports
            // back through the bridge.
            interstitialAdapter.a(listenerBridge, this.b);
            return;
        }
        catch (Throwable t)
        {
        }
        throw new RemoteException();
    }

    @Override
    public final void a(com.google.android.gms.a.a_2 context, AdRequestParcel adRequestParcel, String parameter, String extraParameter, ba adCallback,
                        NativeAdOptionsParcel nativeAdOptionsParcel, List<String> list)
    {
    }

    @Override
    public final void a(com.google.android.gms.a.a_2 context, AdSizeParcel adSizeParcel, AdRequestParcel adRequestParcel, String serverParametersJson, ba
            adCallback)
            throws RemoteException
    {
        // Same delegation pattern as the interstitial overload, with a null extra parameter that
        // the target ignores.
        a(context, adSizeParcel, adRequestParcel, serverParametersJson, null, adCallback);
    }

    @Override
    public final void a(com.google.android.gms.a.a_2 context, AdSizeParcel adSizeParcel, AdRequestParcel adRequestParcel, String serverParametersJson,
                        String extraParameter, ba adCallback)
            throws RemoteException
    {
        // Banner loads need an adapter implementing i, checked the same way as the banner accessor
        // a().
        if (!(this.a instanceof com.google.ads.mediation.i)) {
            String str = String.valueOf(this.a.getClass().getCanonicalName());
            if (str.length() != 0)
                "MediationAdapter is not a MediationBannerAdapter: ".concat(str);
            else
                new String("MediationAdapter is not a MediationBannerAdapter: ");
            throw new RemoteException();
        }
        try
        {
            com.google.ads.mediation.i bannerAdapter = (com.google.ads.mediation.i)this.a;
            br<NETWORK_EXTRAS, SERVER_PARAMETERS> listenerBridge = new br<>(adCallback);
            com.google.android.gms.a.d.a(context);
            a(serverParametersJson);
            bm.a(adSizeParcel);
            bm.a(adRequestParcel);
            // Reached only after the type check, the parameter parse and the bm.a calls have all
            // succeeded.
            bannerAdapter.a(listenerBridge, this.b);
            return;
        }
        catch (Throwable t)
        {
        }
        throw new RemoteException();
    }

    @Override
    public final void b()
            throws RemoteException
    {
        // Only checks the adapter type: an adapter implementing k returns without further action,
        // and any other adapter raises RemoteException.
        if (!(this.a instanceof com.google.ads.mediation.k)) {
            String className = String.valueOf(this.a.getClass().getCanonicalName());

            if (className.length() != 0)
                "MediationAdapter is not a MediationInterstitialAdapter: ".concat(className);
            else
                new String("MediationAdapter is not a MediationInterstitialAdapter: ");
            throw new RemoteException();
        }
    }

    @Override
    public final void c()
    {
    }

    @Override
    public final void d()
            throws RemoteException
    {
        // d and e always throw, whatever the adapter type.
        throw new RemoteException();
    }

    @Override
    public final void e()
            throws RemoteException
    {
        throw new RemoteException();
    }

    @Override
    public final void f()
    {
    }

    @Override
    public final bg h()
    {
        return null;
    }

    @Override
    public final bj i()
    {
        return null;
    }
}
