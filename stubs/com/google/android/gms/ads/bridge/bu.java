/* Stand-in for the Google Mobile Ads SDK's ad overlay interface (obfuscated internal name), as bt uses it. */
package com.google.android.gms.ads.bridge;

import android.os.IInterface;

public interface bu extends IInterface {
}
