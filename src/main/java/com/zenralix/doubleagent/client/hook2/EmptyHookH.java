/*
 * A MethodHook with no overrides, so it behaves exactly like its superclass.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookH extends MethodHook {
    private EmptyHookH() {
    }

    EmptyHookH(byte b) {
        this();
    }
}
