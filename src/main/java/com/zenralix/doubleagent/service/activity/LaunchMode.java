/*
 * Defines four int launch-mode constants, numbered 1 to 4, and returns them in declaration order
 * through values().
 */
package com.zenralix.doubleagent.service.activity;

final class LaunchMode {
    public static final int NOTHING = 0x00000001;
    public static final int TASK = 0x00000002;
    public static final int ACTIVITY = 0x00000003;
    public static final int TOP = 0x00000004;
    private static final int[] VALUES = new int[]{NOTHING, TASK, ACTIVITY, TOP};

    /**
     * Returns a copy, so callers cannot overwrite the shared array.
     */
    public static int[] values() {
        return VALUES.clone();
    }

    protected LaunchMode() {
    }
}
