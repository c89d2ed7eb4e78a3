/*
 * ce listener whose callback ignores the purchase, so call code 1 is acknowledged with no effect.
 */
package com.google.android.gms.ads.bridge;

public final class cs extends ce
{
    @Override
    public final void a(ca inAppPurchase)
    {
    }
}
