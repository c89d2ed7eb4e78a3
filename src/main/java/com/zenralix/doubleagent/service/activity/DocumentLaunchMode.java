/*
 * Groups four int constants, numbered 1 to 4, for document launch modes, plus a private array
 * listing them in that order.
 */
package com.zenralix.doubleagent.service.activity;

final class DocumentLaunchMode {
    public static final int CURRENT = 0x00000001;
    public static final int AFFINITY = 0x00000002;
    public static final int DOCUMENT = 0x00000003;
    public static final int MULTIPLE = 0x00000004;
    private static final int[] VALUES = new int[]{CURRENT, AFFINITY, DOCUMENT, MULTIPLE};

    protected DocumentLaunchMode() {
    }
}
