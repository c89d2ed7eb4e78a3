/*
 * Hooks the app-widget service by method name. Most entries swap a package-name argument for the
 * client package, at the index given to PackageNameArgHook3. Update calls are answered with null
 * and getAppWidgetIds with an empty array. A larger set is added only on API 21 and above, and
 * asBinder hands back the delegate's binder.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;

public final class AppWidgetProxy extends BaseServiceProxy {
    /**
     * Delegate's binder, read by AppWidgetBinderHook.
     */
    IBinder binder;

    protected AppWidgetProxy(Context context, IInterface delegate) {
        super(context, delegate);
        binder = delegate.asBinder();
    }

    @Override
    protected final void initHooks() {
        // startListening carries its package at index 1; every other package-name entry uses index
        // 0.
        hooks.put("startListening", new PackageNameArgHook3(1));
        hooks.put("allocateAppWidgetId", new PackageNameArgHook3(0));
        hooks.put("hasBindAppWidgetPermission", new PackageNameArgHook3(0));
        hooks.put("setBindAppWidgetPermission", new PackageNameArgHook3(0));
        hooks.put("bindAppWidgetIdIfAllowed", new PackageNameArgHook3(0));
        hooks.put("updateAppWidget", new NullResultHook3());
        hooks.put("getAppWidgetIds", new AppWidgetIdsHook());
        // On API 21 and up these entries join the map. hasBindAppWidgetPermission and
        // setBindAppWidgetPermission are put again with the same index 0, so equal hooks replace
        // the earlier ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hooks.put("stopListening", new PackageNameArgHook3(0));
            hooks.put("deleteAppWidgetId", new PackageNameArgHook3(0));
            hooks.put("deleteHost", new PackageNameArgHook3(0));
            hooks.put("getAppWidgetViews", new PackageNameArgHook3(0));
            hooks.put("getAppWidgetIdsForHost", new PackageNameArgHook3(0));
            hooks.put("createAppWidgetConfigIntentSender", new PackageNameArgHook3(0));
            hooks.put("updateAppWidgetIds", new PackageNameArgHook3(0));
            hooks.put("updateAppWidgetOptions", new PackageNameArgHook3(0));
            hooks.put("getAppWidgetOptions", new PackageNameArgHook3(0));
            hooks.put("partiallyUpdateAppWidgetIds", new PackageNameArgHook3(0));
            hooks.put("notifyAppWidgetViewDataChanged", new PackageNameArgHook3(0));
            hooks.put("getAppWidgetInfo", new PackageNameArgHook3(0));
            hooks.put("hasBindAppWidgetPermission", new PackageNameArgHook3(0));
            hooks.put("setBindAppWidgetPermission", new PackageNameArgHook3(0));
            hooks.put("bindAppWidgetId", new PackageNameArgHook3(0));
            hooks.put("bindRemoteViewsService", new PackageNameArgHook3(0));
            hooks.put("unbindRemoteViewsService", new PackageNameArgHook3(0));
            hooks.put("updateAppWidgetProvider", new NullResultHook3());
        }
        // Put last, after the SDK-gated block.
        hooks.put("asBinder", new AppWidgetBinderHook(this));

    }

    @Override
    protected final boolean isEnabled() {
        return true;
    }
}
