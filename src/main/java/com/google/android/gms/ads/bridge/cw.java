/*
 * Extends mediation interface e with one method that returns a Bundle.
 */
package com.google.android.gms.ads.bridge;

import android.os.Bundle;

public interface cw extends com.google.android.gms.ads.mediation.e
{
    public abstract Bundle f();
}
