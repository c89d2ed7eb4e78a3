/*
 * A MethodHook with no overrides, so it behaves exactly like its superclass.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookF extends MethodHook {
    private EmptyHookF() {
    }

    EmptyHookF(byte b) {
        this();
    }
}
