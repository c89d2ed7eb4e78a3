/*
 * cx variant for String values, created by cx.b(String), whose lookup hook calls the String
 * accessor of cy.
 */
package com.google.android.gms.ads.bridge;

final class cx$2 extends cx<String>
{
    @Override
    protected final String a()
    {
        return ((cy)null).b();
    }
}
