package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;
import android.view.inputmethod.EditorInfo;

import java.lang.reflect.Method;

/**
 * The input method manager as a clone sees it: a clone's text field is the host's to the system,
 * so the editor it starts input for names the host package.
 */
public final class InputMethodProxy extends BaseServiceProxy {
    protected InputMethodProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        MethodHook editorHook = new EditorPackageHook();
        hooks.put("startInput", editorHook);
        hooks.put("windowGainedFocus", editorHook);
        hooks.put("startInputOrWindowGainedFocus", editorHook);
    }

    private static final class EditorPackageHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object who, Method method, Object[] args, Context context) {
            int index = BaseServiceProxy.findArgIndex(args, EditorInfo.class, 0);
            if (index >= 0) {
                ((EditorInfo) args[index]).packageName = context.getPackageName();
            }
            return false;
        }
    }
}
