/*
 * A method hook that overrides nothing and keeps MethodHook's default behaviour; the byte argument
 * is unused.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHook extends MethodHook {
    private EmptyHook() {
    }

    EmptyHook(byte b) {
        this();
    }
}
