/*
 * Adds nothing to StartActivityAdvancedHook, and its byte constructor argument is ignored.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyReplacementHookA extends StartActivityAdvancedHook {
    private EmptyReplacementHookA() {
    }

    EmptyReplacementHookA(byte b) {
        this();
    }
}
