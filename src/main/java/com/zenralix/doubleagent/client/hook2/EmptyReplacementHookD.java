/*
 * Adds nothing to StartActivityAdvancedHook, and its byte constructor argument is ignored.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyReplacementHookD extends StartActivityAdvancedHook {
    private EmptyReplacementHookD() {
    }

    EmptyReplacementHookD(byte b) {
        this();
    }
}
