/*
 * Holds a user id, package name, component name and intent as one public, mutable record built by
 * its constructor. It also carries a static switch that, only on API level 21, wraps the
 * process-wide NIO selector provider in ForwardingSelectorProvider. The record fields and the
 * switch share no state.
 */
package com.zenralix.doubleagent.client.hook.policy;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import java.nio.channels.spi.SelectorProvider;

import reflection.java.nio.channels.spi.SelectorProviderRef;

public final class ComponentIntentRecord {
    public ComponentName componentName;
    public Intent intent;
    public String packageName;
    public int userId;

    // On API 21 the default selector provider is replaced by a forwarding one.
    public static void installSelectorProvider() {
        if (Build.VERSION.SDK_INT == 21) {
            // The current provider is read before the swap, so the delegate holds the provider
            // that was in place and not the forwarding one about to replace it.
            ForwardingSelectorProvider.delegate = SelectorProvider.provider();
            SelectorProviderRef.provider.set(new ForwardingSelectorProvider());
        }
    }

    public ComponentIntentRecord(int userId, String packageName, ComponentName componentName, Intent intent) {
        this.userId = userId;
        this.packageName = packageName;
        this.componentName = componentName;
        this.intent = intent;
    }
}
