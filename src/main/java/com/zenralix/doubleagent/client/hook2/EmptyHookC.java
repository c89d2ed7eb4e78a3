/*
 * A MethodHook with no overrides, so it behaves exactly like its superclass.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookC extends MethodHook {
    private EmptyHookC() {
    }

    EmptyHookC(byte b) {
        this();
    }
}
