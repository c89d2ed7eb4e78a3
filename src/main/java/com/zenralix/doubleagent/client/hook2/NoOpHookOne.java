/*
 * Overrides nothing, so every call gets plain MethodHook behaviour.
 */
package com.zenralix.doubleagent.client.hook2;

final class NoOpHookOne extends MethodHook {
    NoOpHookOne() {
    }
}
