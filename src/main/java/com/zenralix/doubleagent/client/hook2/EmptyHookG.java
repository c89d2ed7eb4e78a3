/*
 * A MethodHook with no overrides, so it behaves exactly like its superclass.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookG extends MethodHook {
    private EmptyHookG() {
    }

    EmptyHookG(byte b) {
        this();
    }
}
