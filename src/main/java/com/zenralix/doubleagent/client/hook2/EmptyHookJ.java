/*
 * A MethodHook with no overrides, so it behaves exactly like its superclass.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookJ extends MethodHook {
    private EmptyHookJ() {
    }

    EmptyHookJ(byte b) {
        this();
    }
}
