/*
 * A MethodHook with no overrides, so it behaves exactly like its superclass.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookE extends MethodHook {
    private EmptyHookE() {
    }

    EmptyHookE(byte b) {
        this();
    }
}
