/*
 * A MethodHook with no overrides, so it behaves exactly like its superclass.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookB extends MethodHook {
    private EmptyHookB() {
    }

    EmptyHookB(byte b) {
        this();
    }
}
