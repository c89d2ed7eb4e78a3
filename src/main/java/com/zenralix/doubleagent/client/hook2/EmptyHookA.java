/*
 * A MethodHook with no overrides, so it behaves exactly like its superclass.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookA extends MethodHook {
    private EmptyHookA() {
    }

    EmptyHookA(byte b) {
        this();
    }
}
