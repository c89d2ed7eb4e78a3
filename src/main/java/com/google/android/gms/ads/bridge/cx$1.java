/*
 * cx variant for Long values, created by cx.a(String), whose lookup hook calls the Long accessor
 * of cy.
 */
package com.google.android.gms.ads.bridge;

final class cx$1 extends cx<Long>
{
    @Override
    protected final Long a()
    {
        return ((cy)null).a();
    }
}
