/*
 * A MethodHook with no overrides, so it behaves exactly like its superclass.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookI extends MethodHook {
    private EmptyHookI() {
    }

    EmptyHookI(byte b) {
        this();
    }
}
