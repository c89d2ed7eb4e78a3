/*
 * Holds two shared Integer state values, 1 and 2.
 */
package com.fenrolia.ads.constants;

public final class AdConstants {
    public final static Integer STATE_ONE = 1;

    public final static Integer STATE_TWO = 2;

}
