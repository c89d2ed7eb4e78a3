/*
 * Overrides nothing, so it keeps all of MethodHook's default handling.
 */
package com.zenralix.doubleagent.client.hook2;

final class PassThroughHook9 extends MethodHook {
}
