/*
 * A method hook that overrides nothing and keeps MethodHook's default behaviour; the byte argument
 * is unused.
 */
package com.zenralix.doubleagent.client.hook2;

final class EmptyHookAlt extends MethodHook {
    private EmptyHookAlt() {
    }

    EmptyHookAlt(byte b) {
        this();
    }
}
