/*
 * Rewrites the intent at args[1] before the call runs, and always returns false afterwards. The
 * intent first goes through redirectIntentData. If handleInstallShortcut returns a replacement,
 * that replacement is put in args[1]. Otherwise, an intent aimed at a package DAClientManager
 * contains, or one that checkIntent accepts, is replaced by what a_2.a returns for the current
 * user id.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

final class IntentRedirectHook extends MethodHook {
    private IntentRedirectHook() {
    }

    IntentRedirectHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 1 && (args[1] instanceof Intent)) {
            Intent intent = (Intent)args[1];
            ActivityManagerHook.redirectIntentData(intent);
            Intent replacement = ClientProxy.getInstance().handleInstallShortcut(intent);
            if(replacement != null) {
                args[1] = replacement;
            }
            else {
                ComponentName component = intent.getComponent();
                String packageName = intent.getPackage();
                // The component's package is checked first, then intent.getPackage(), then
                // checkIntent. Only the first target that is present decides, even if that package
                // is not contained.
                if(component != null) {
                    if(DAClientManager.getInstance().containsPackage(component.getPackageName())) {
                        args[1] = android.support.v4.b.a.a_2.a(ClientProcess.getUserId(), component, intent);
                    }
                }
                else if(packageName != null) {
                    if(DAClientManager.getInstance().containsPackage(packageName)) {
                        args[1] = android.support.v4.b.a.a_2.a(ClientProcess.getUserId(), packageName, intent);
                    }
                }
                else if(ClientProxy.getInstance().checkIntent(intent)) {
                    // packageName is null here, because this branch runs only when getPackage()
                    // returned null.
                    args[1] = android.support.v4.b.a.a_2.a(ClientProcess.getUserId(), packageName, intent);
                }
            }
        }

        return false;
    }
}
