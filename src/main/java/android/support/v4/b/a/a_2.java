package android.support.v4.b.a;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.zenralix.doubleagent.client.hook.policy.ComponentIntentRecord;
import com.zenralix.doubleagent.config.ComponentRecord;

/**
 * The app's own merged helper class (not a support library class): small statics that the app, the ads
 * area and the container engine call under one short name. Its members are grouped by the area that
 * calls them.
 */
public final class a_2 {

    private a_2() {
    }

    // ---- app (com.fenrolia) ----

    // ---- ads, analytics and api (com.fenrolia.ads, analytics, api) ----

    // ---- container engine, host side (com.zenralix.doubleagent.service, config) ----

    // Extras of the container's wrapper intents. A wrapper targets a stub component of the host
    // (or of the 64-bit helper, slots 50 to 99) and carries the clone's own intent inside.
    public static final String EXTRA_USER = "_doubleagent_|_user_id_";
    public static final String EXTRA_INTENT = "_doubleagent_|_intent_";
    private static final String EXTRA_INFO = "_doubleagent_|_info_";
    private static final String EXTRA_COMPONENT = "_doubleagent_|_component_";
    private static final String EXTRA_PACKAGE = "_doubleagent_|_package_";
    private static final String EXTRA_CALLER_PACKAGE = "_doubleagent_|_caller_package_";
    private static final String EXTRA_CALLER_CLASS = "_doubleagent_|_caller_class_";
    private static final String EXTRA_AFFINITY = "_doubleagent_|_affinity_";
    private static final String EXTRA_BASE_INTENT = "_doubleagent_|_base_intent_";
    private static final String EXTRA_MODE = "_doubleagent_|_mode_";
    private static final String EXTRA_KEY = "_doubleagent_|_key_";
    private static final String EXTRA_CREATOR = "_doubleagent_|_creator_";
    // The stub components (config.ProxyConfig names them too): slot n of the activity, dialog and
    // service stubs is the nested class P<n>; each slot runs in process ":p<n>".
    private static final String STUB_ACTIVITY = "com.zenralix.doubleagent.client.proxy.ActivityProxy$P";
    private static final String STUB_DIALOG = "com.zenralix.doubleagent.client.proxy.DialogProxy$P";
    private static final String STUB_SERVICE = "com.zenralix.doubleagent.client.proxy.ServiceProxy$P";
    private static final String HELPER_64BIT_PACKAGE = "com.zenralix.multidroid64bit";
    private static final String[] PENDING_PROXIES = {null, "com.zenralix.doubleagent.service.proxy.PendingIntentReceiverProxy",
            "com.zenralix.doubleagent.service.proxy.PendingIntentActivityProxy", null,
            "com.zenralix.doubleagent.service.proxy.PendingIntentServiceProxy"};

    private static Application application;

    /** Keeps the app for l(); DAApp calls it when it attaches. */
    public static void l(Context context) {
        application = (Application) context;
    }

    /** The app (it also serves as the engine's ServiceStatusProvider), or null before l(Context). */
    public static Application l() {
        return application;
    }

    /**
     * The container slot that the current process runs, from its name "<package>:p<slot>"; -1 in
     * the app's own process and any other.
     */
    public static int k() {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            try {
                java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/self/cmdline"));
                name = reader.readLine();
                reader.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        int index = name != null ? name.lastIndexOf(":p") : -1;
        if (index < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(name.substring(index + 2).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Process name of a slot: "<host>:p<slot>", or the 64-bit helper's for slots 50 to 99. */
    public static String a(Context context, int slot) {
        if (slot < 0 || slot >= 100) {
            return null;
        }
        return (slot < 50 ? context.getPackageName() : HELPER_64BIT_PACKAGE) + ":p" + slot;
    }

    /** Slot of a stub activity or dialog class name, or -1 for any other class. */
    public static int h(String className) {
        int slot = slotOf(className, STUB_ACTIVITY);
        return slot >= 0 ? slot : slotOf(className, STUB_DIALOG);
    }

    /** Slot of a stub service class name, or -1 for any other class. */
    public static int i(String className) {
        return slotOf(className, STUB_SERVICE);
    }

    private static int slotOf(String className, String prefix) {
        if (className == null || !className.startsWith(prefix)) {
            return -1;
        }
        try {
            return Integer.parseInt(className.substring(prefix.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The name under which the container sends a protected broadcast action. */
    public static String k(String action) {
        return action == null ? null : "_doubleagent_|" + action;
    }

    // Why a slot is started, for the process start log.
    public static String a(ProviderInfo info) {
        return "Provider " + info.packageName + "/" + info.name;
    }

    public static String a(ServiceInfo info, Intent intent) {
        return "Service " + info.packageName + "/" + info.name + " intent=" + intent;
    }

    public static String a(ActivityInfo info, Intent intent) {
        return "Activity " + info.packageName + "/" + info.name + " intent=" + intent;
    }

    /** Calls a provider method; null when the provider is missing or the call fails. */
    public static Bundle a(Context context, Uri uri, String method, Bundle extras) {
        try {
            return context.getContentResolver().call(uri, method, null, extras);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Intent stub(Context context, int slot, String stubClass) {
        String packageName = slot >= 50 ? HELPER_64BIT_PACKAGE : context.getPackageName();
        return new Intent().setClassName(packageName, stubClass + slot);
    }

    /** The service intent for the stub service of a slot; null when no slot was given. */
    public static Intent a(int userId, int slot, Intent intent, ServiceInfo info) {
        return a(userId, slot, intent, info, 0);
    }

    public static Intent a(int userId, int slot, Intent intent, ServiceInfo info, int key) {
        if (slot < 0) {
            return null;
        }
        Intent stub = stub(application, slot, STUB_SERVICE);
        stub.putExtra(EXTRA_USER, userId);
        stub.putExtra(EXTRA_INTENT, intent);
        stub.putExtra(EXTRA_INFO, info);
        stub.putExtra(EXTRA_KEY, key);
        // Each clone service gets its own stub intent identity, so binds of two services differ.
        stub.setData(Uri.parse("doubleagent://service/" + info.packageName + "/" + info.name));
        return stub;
    }

    /** The broadcast for the host receiver registered for one clone receiver component. */
    public static Intent a(int userId, ComponentName component, Intent intent) {
        Intent broadcast = new Intent(String.format("_doubleagent_%s_%s_", component.getPackageName(), component.getClassName()));
        broadcast.putExtra(EXTRA_USER, userId);
        broadcast.putExtra(EXTRA_COMPONENT, component);
        broadcast.putExtra(EXTRA_INTENT, intent);
        return broadcast;
    }

    /**
     * The broadcast for the host receivers of a user's clones: a copy that still matches the clone
     * filters, limited to one package when packageName is given.
     */
    public static Intent a(int userId, String packageName, Intent intent) {
        Intent broadcast = new Intent(intent);
        broadcast.setPackage(null);
        broadcast.setComponent(null);
        broadcast.putExtra(EXTRA_USER, userId);
        broadcast.putExtra(EXTRA_PACKAGE, packageName);
        broadcast.putExtra(EXTRA_INTENT, intent);
        return broadcast;
    }

    /** What a broadcast wrapper carries (user, package or component, intent), or null. */
    public static ComponentIntentRecord b(Intent broadcast) {
        try {
            broadcast.setExtrasClassLoader(a_2.class.getClassLoader());
            Intent intent = broadcast.getParcelableExtra(EXTRA_INTENT);
            if (intent == null || !broadcast.hasExtra(EXTRA_USER)) {
                return null;
            }
            return new ComponentIntentRecord(broadcast.getIntExtra(EXTRA_USER, -1), broadcast.getStringExtra(EXTRA_PACKAGE),
                    (ComponentName) broadcast.getParcelableExtra(EXTRA_COMPONENT), intent);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The stub activity intent for a clone activity: slot's ActivityProxy, or DialogProxy for a
     * floating one, carrying the user, the intent, the activity, its caller, task affinity, the
     * task's base intent and the launch mode.
     */
    public static Intent a(int userId, int slot, Intent intent, String callerPackage, String callerClass, ActivityInfo info,
                           String affinity, Intent baseIntent, boolean floating, int mode) {
        Intent stub = stub(application, slot, floating ? STUB_DIALOG : STUB_ACTIVITY);
        stub.putExtra(EXTRA_USER, userId);
        stub.putExtra(EXTRA_INTENT, intent);
        stub.putExtra(EXTRA_INFO, info);
        stub.putExtra(EXTRA_CALLER_PACKAGE, callerPackage);
        stub.putExtra(EXTRA_CALLER_CLASS, callerClass);
        stub.putExtra(EXTRA_AFFINITY, affinity);
        stub.putExtra(EXTRA_BASE_INTENT, baseIntent);
        stub.putExtra(EXTRA_MODE, mode);
        return stub;
    }

    /** What a stub activity intent carries, or null for any other intent. */
    public static ComponentRecord d(Intent stub) {
        try {
            stub.setExtrasClassLoader(a_2.class.getClassLoader());
            Object extra = stub.getParcelableExtra(EXTRA_INFO);
            Intent intent = stub.getParcelableExtra(EXTRA_INTENT);
            if (!(extra instanceof ActivityInfo) || intent == null) {
                return null;
            }
            ActivityInfo info = (ActivityInfo) extra;
            return new ComponentRecord(stub.getIntExtra(EXTRA_USER, -1), intent, new ComponentName(info.packageName, info.name), info,
                    stub.getStringExtra(EXTRA_CALLER_PACKAGE), stub.getStringExtra(EXTRA_CALLER_CLASS), stub.getStringExtra(EXTRA_AFFINITY),
                    (Intent) stub.getParcelableExtra(EXTRA_BASE_INTENT), stub.getIntExtra(EXTRA_MODE, 0));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The intent a clone's PendingIntent is made of: the pending-intent stub of its kind (1
     * receiver, 2 activity, 4 service) carrying the user, the clone's intent and the clone that
     * made it. The data makes wrappers of different clone intents different PendingIntents.
     */
    public static Intent a(int userId, int type, Intent intent, String creatorPackage) {
        Intent key = new Intent(intent);
        key.replaceExtras((Bundle) null);
        Intent stub = new Intent().setClassName(application.getPackageName(), PENDING_PROXIES[type]);
        stub.setData(Uri.parse("doubleagent://pending/" + userId + "/" + Uri.encode(key.toUri(0))));
        stub.putExtra(EXTRA_USER, userId);
        stub.putExtra(EXTRA_INTENT, intent);
        stub.putExtra(EXTRA_CREATOR, creatorPackage);
        return stub;
    }

    /** A launcher shortcut to a clone's activity: ShortcutProxy starts it for the user. */
    public static Intent a(int userId, Intent intent) {
        Intent stub = new Intent(Intent.ACTION_MAIN).setClassName(application.getPackageName(), "com.zenralix.doubleagent.service.proxy.ShortcutProxy");
        stub.setData(Uri.parse("doubleagent://shortcut/" + userId + "/" + Uri.encode(intent.toUri(0))));
        stub.putExtra(EXTRA_USER, userId);
        stub.putExtra(EXTRA_INTENT, intent);
        return stub;
    }

    /** The clone that made a pending-intent wrapper, or null for any other intent. */
    public static String c(Intent stub) {
        try {
            return stub.getStringExtra(EXTRA_CREATOR);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- container engine, clone side (com.zenralix.doubleagent.client) ----
}
