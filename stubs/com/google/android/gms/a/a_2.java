/* Stand-in for the Google Play services object wrapper interface (obfuscated name), as the ads SDK's bridge files use it. */
package com.google.android.gms.a;

import android.os.IInterface;

public interface a_2 extends IInterface {
}
