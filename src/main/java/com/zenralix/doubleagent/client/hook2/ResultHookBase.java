package com.zenralix.doubleagent.client.hook2;

/** Base of the result hooks; they add nothing to MethodHook. */
abstract class ResultHookBase extends MethodHook {
    ResultHookBase(byte tag) {
    }
}
