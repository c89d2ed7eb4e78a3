/*
 * Adds nothing and behaves exactly like ContentProviderHook.
 */
package com.zenralix.doubleagent.client.hook2;

final class ContentProviderHookDefault extends ContentProviderHook {
    ContentProviderHookDefault() {
    }
}
