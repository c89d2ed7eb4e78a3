/*
 * Holds one RtlUtils instance, created when this class first loads.
 */
package com.fenrolia.utility;

final class ListenerHolder {
    public static final RtlUtils instance = new RtlUtils();
}
