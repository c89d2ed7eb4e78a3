/*
 * Answers with a new empty ArrayList when the first argument names a package that DAClientManager
 * contains. Every other call is left to the base beforeInvoke.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 对本地应用直接返回空列表
 *
 */
final class HiddenPackageListHook extends MethodHook {

    private HiddenPackageListHook() {

    }

    HiddenPackageListHook(byte tag) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
                                         Context context) {
        // At least two arguments are required even though only the first is read, so a
        // one-argument call never gets the empty list.
        if (args != null && args.length > 1) {
            if (args[0] instanceof String) {
                String packageName = (String) args[0];
                if (DAClientManager.getInstance().containsPackage(packageName)) {
                    // A fresh list on each call, so a caller that modifies it affects no other
                    // call.
                    setResult(new ArrayList<Object>());
                    return true;
                }
            }
        }
        return super.beforeInvoke(receiver, method, args, context);
    }

}
