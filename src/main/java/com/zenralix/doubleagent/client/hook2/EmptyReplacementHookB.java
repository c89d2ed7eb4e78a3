/*
 * Adds nothing to StartActivityAdvancedHook, and its byte constructor argument is ignored.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyReplacementHookB extends StartActivityAdvancedHook {
    private EmptyReplacementHookB() {
    }

    EmptyReplacementHookB(byte b) {
        this();
    }
}
