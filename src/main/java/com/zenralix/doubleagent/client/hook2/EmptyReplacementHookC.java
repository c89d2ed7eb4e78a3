/*
 * Adds nothing to StartActivityAdvancedHook, and its byte constructor argument is ignored.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyReplacementHookC extends StartActivityAdvancedHook {
    private EmptyReplacementHookC() {
    }

    EmptyReplacementHookC(byte b) {
        this();
    }
}
