/*
 * A callback hook that adds nothing to CallbackHookBase; the byte argument is unused.
 */
package com.zenralix.doubleagent.client.hook2;

final class CallbackHookStub extends CallbackHookBase {
    private CallbackHookStub() {
        super((byte) 0);
    }

    CallbackHookStub(byte b) {
        this();
    }
}
