/*
 * cq implementation whose a(String) ignores the product id and returns h() of the held ac, and
 * whose a(cm) does nothing.
 */
package com.google.android.gms.ads.bridge;

public final class cu extends cq
{
    private final android.support.design.widget.ac a;

    public cu(android.support.design.widget.ac adManager)
    {
        this.a = adManager;
    }

    @Override
    public final void a(cm inAppPurchaseResult)
    {
    }

    @Override
    public final boolean a(String productId)
    {
        return this.a.h();
    }
}
