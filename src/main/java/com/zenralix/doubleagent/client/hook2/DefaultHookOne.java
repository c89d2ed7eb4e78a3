/*
 * Adds nothing to MethodHook; the tag argument is ignored.
 */
package com.zenralix.doubleagent.client.hook2;

final class DefaultHookOne extends MethodHook {
    private DefaultHookOne() {

    }

    DefaultHookOne(byte tag) {
        this();
    }

}
