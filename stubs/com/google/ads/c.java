/* Stand-in for the legacy Google AdMob ads gender values (obfuscated name; an enum turned into int constants). */
package com.google.ads;

public final class c {
    public static final int FEMALE$5cbb2f39 = 1;
    public static final int MALE$5cbb2f39 = 2;
    public static final int UNKNOWN$5cbb2f39 = 3;

    public static int[] a() {
        return new int[]{FEMALE$5cbb2f39, MALE$5cbb2f39, UNKNOWN$5cbb2f39};
    }
}
