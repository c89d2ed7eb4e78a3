package com.zenralix.doubleagent.client.hook2;

/**
 * A callback hook that adds nothing to CallbackHookBase; the byte argument is unused.
 */
final class NoOpCallbackHook extends CallbackHookBase {
    private NoOpCallbackHook() {
        super((byte) 0);
    }

    NoOpCallbackHook(byte b) {
        this();
    }
}
