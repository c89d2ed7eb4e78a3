/*
 * Extends mediation interface d with one method that returns a Bundle.
 */
package com.google.android.gms.ads.bridge;

import android.os.Bundle;

public interface cv extends com.google.android.gms.ads.mediation.d
{
    public abstract Bundle e();
}
