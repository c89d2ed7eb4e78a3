/*
 * Adds no behaviour of its own; MethodHook's defaults apply.
 */
package com.zenralix.doubleagent.client.hook2;

final class GetPackageForTokenHook extends MethodHook {
}
