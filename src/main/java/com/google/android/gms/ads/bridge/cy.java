/*
 * Package-private pair of accessors, one returning a String and one a Long, that cx$2 and cx$1
 * call.
 */
package com.google.android.gms.ads.bridge;

abstract interface cy
{
    public abstract String b();

    public abstract Long a();
}
