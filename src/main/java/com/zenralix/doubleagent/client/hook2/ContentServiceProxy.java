package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

import com.zenralix.doubleagent.client.badger.SyncManager;

import java.lang.reflect.Method;

/**
 * The content service as a clone sees it: sync settings and requests are the container's, kept per
 * clone user through the sync front end (badger.SyncManager), which has a method of the same name
 * for each call (the three calls named otherwise are mapped).
 */
public final class ContentServiceProxy extends BaseServiceProxy {
    private static final String[] CALLS = {"requestSync", "sync:requestSync", "cancelSync", "cancelRequest:cancelSync",
            "isSyncPending", "isSyncActive", "getSyncAutomatically", "setSyncAutomatically", "getPeriodicSyncs", "addPeriodicSync",
            "removePeriodicSync", "getIsSyncable", "setIsSyncable", "getCurrentSyncs", "addStatusChangeListener",
            "removeStatusChangeListener", "getSyncAdapterPackagesForAuthorityAsUser:getSyncAdapterPackages",
            "setMasterSyncAutomatically", "getMasterSyncAutomatically"};

    protected ContentServiceProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        for (String call : CALLS) {
            String[] names = call.split(":");
            hooks.put(names[0], new SyncHook(names[names.length - 1]));
        }
    }

    /** Calls the front end's method of the name with the leading arguments that fit it. */
    private static final class SyncHook extends MethodHook {
        private final String name;

        SyncHook(String name) {
            this.name = name;
        }

        @Override
        protected boolean beforeInvoke(Object who, Method method, Object[] args, Context context) {
            Object[] given = args != null ? args : new Object[0];
            for (Method target : SyncManager.class.getMethods()) {
                Class<?>[] types = target.getParameterTypes();
                if (!target.getName().equals(name) || types.length > given.length || !fits(types, given)) {
                    continue;
                }
                Object[] leading = new Object[types.length];
                System.arraycopy(given, 0, leading, 0, types.length);
                try {
                    setResult(target.invoke(SyncManager.getInstance(), leading));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        private static boolean fits(Class<?>[] types, Object[] args) {
            for (int i = 0; i < types.length; i++) {
                if (args[i] == null ? types[i].isPrimitive()
                        : !(types[i].isPrimitive() ? args[i] instanceof Number || args[i] instanceof Boolean : types[i].isInstance(args[i]))) {
                    return false;
                }
            }
            return true;
        }
    }
}
