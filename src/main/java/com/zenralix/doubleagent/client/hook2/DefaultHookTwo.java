/*
 * Adds nothing to MethodHook; the tag argument is ignored.
 */
package com.zenralix.doubleagent.client.hook2;

final class DefaultHookTwo extends MethodHook {
    private DefaultHookTwo() {

    }

    DefaultHookTwo(byte tag) {
        this();
    }
}
