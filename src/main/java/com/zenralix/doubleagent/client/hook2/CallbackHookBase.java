package com.zenralix.doubleagent.client.hook2;

/** Base of the callback hooks; they add nothing to MethodHook. */
abstract class CallbackHookBase extends MethodHook {
    CallbackHookBase(byte tag) {
    }
}
