/* Stand-in for the Google Play services remote creator exception (obfuscated name). */
package com.google.android.gms.a;

public class f extends Exception {
    public f(String message) {
        super(message);
    }
}
