/*
 * Rewrites the arguments of an intent-carrying call before it runs: the intent is at index 1, the
 * resolved type at 2 and a permission-like value at 7. Once the client process has started, every
 * call is answered with 0 without the arguments being looked at. Otherwise the intent's type and
 * data are adjusted. Badge and install-shortcut intents are answered with 0. Intents aimed at a
 * package DAClientManager contains, or accepted by checkIntent, have args[1] replaced by what
 * a_2.a returns. An untargeted intent whose action is a shared package is answered with 0, and
 * anything else proceeds unchanged.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.badger.BadgeManager;
import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;
import com.zenralix.doubleagent.config.ProxyConfig;

import java.lang.reflect.Method;

final class ActivityIntentHook extends MethodHook {
    private ActivityIntentHook() {
    }

    ActivityIntentHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        // This check comes first, so a started process never reaches the argument checks below.
        if(ClientProcess.isStarted()) {
            this.setResult(Integer.valueOf(0));
            return true;
        }

        // Requiring more than 7 arguments guards the later write to args[7]. args[2] may be null,
        // in which case the cast below yields null.
        if(args != null && args.length > 7 && (args[1] instanceof Intent) && (args[2] == null || (args[2] instanceof String))) {
            Intent intent = (Intent)args[1];
            String resolvedType = (String)args[2];
            if(resolvedType != null) {
                // setDataAndType keeps the existing data while setting the type, since
                // Intent.setType on its own would clear the data.
                intent.setDataAndType(intent.getData(), resolvedType);
            }

            ActivityManagerHook.redirectIntentData(intent);
            // Drop any required permission argument
            if((args[7] instanceof String) || (args[7] instanceof String[])) {
                args[7] = null;
            }

            // Badge intents are consumed here and never reach the redirect logic. Dispatch sees
            // the intent only after the type and redirectIntentData adjustments above.
            if(BadgeManager.dispatch(intent)) {
                this.setResult(Integer.valueOf(0));
                return true;
            }

            // Any non-null return counts as handled; the returned intent itself is not used here.
            Intent handled = ClientProxy.getInstance().handleInstallShortcut(intent);
            if(handled != null) {
                boolean debug = ProxyConfig.debug;
                this.setResult(Integer.valueOf(0));
                return true;
            }

            ComponentName component = intent.getComponent();
            String packageName = intent.getPackage();
            // The component takes precedence over the package, and the package over checkIntent.
            // An intent that has both a component and a package only consults the component's
            // package.
            if(component != null) {
                if(DAClientManager.getInstance().containsPackage(component.getPackageName())) {
                    if(intent.getSelector() != null) {
                        intent.setPackage(component.getPackageName());
                    }

                    args[1] = android.support.v4.b.a.a_2.a(ClientProcess.getUserId(), component, intent);
                }
            }
            else if(packageName != null) {
                if(DAClientManager.getInstance().containsPackage(packageName)) {
                    args[1] = android.support.v4.b.a.a_2.a(ClientProcess.getUserId(), packageName, intent);
                }
            }
            else if(ClientProxy.getInstance().checkIntent(intent)) {
                // packageName is always null here, because this branch is reached only when
                // intent.getPackage() returned null.
                args[1] = android.support.v4.b.a.a_2.a(ClientProcess.getUserId(), packageName, intent);
            }
            else if(intent.getAction() != null && VisibilityRules.isSharedPackage(intent.getAction())) {
                this.setResult(Integer.valueOf(0));
                return true;
            }
        }

        // The method falls through to false whether or not args[1] or args[7] were rewritten.
        return false;
    }
}
