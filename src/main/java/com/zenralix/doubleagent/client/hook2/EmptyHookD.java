/*
 * A MethodHook with no overrides, so it behaves exactly like its superclass.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookD extends MethodHook {
    private EmptyHookD() {
    }

    EmptyHookD(byte b) {
        this();
    }
}
