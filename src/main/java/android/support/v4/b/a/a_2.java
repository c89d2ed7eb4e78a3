package android.support.v4.b.a;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.database.DatabaseUtilsCompat;
import android.support.v4.util.Preconditions;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fenrolia.R;
import com.fenrolia.api.ServerRequest;
import com.fenrolia.api.ServerResponse;
import com.fenrolia.api.UpdateRequest;
import com.fenrolia.api.UpdateResponse;
import com.fenrolia.cache.ImageCache;
import com.fenrolia.utility.BitmapCallback;
import com.zenralix.doubleagent.client.hook.policy.ComponentIntentRecord;
import com.zenralix.doubleagent.config.BindRecord;
import com.zenralix.doubleagent.config.ComponentRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's own merged helper class (not a support library class): small statics that the app, the ads
 * area and the container engine call under one short name. Its members are grouped by the area that
 * calls them.
 */
public final class a_2 {

    private a_2() {
    }

    // ---- app (com.fenrolia) ----

    private static final ImageCache imageCache = new ImageCache();
    private static ImageLoader imageLoader;

    /**
     * Attach: keeps the app, so that l() answers from the start.
     */
    public static void a(Application app) {
        l(app);
    }

    /**
     * Start of every process of the app. A clone process (k() >= 0) gets its ClientProcess here,
     * which its stub activity, service or provider then initialises; the app's own process needs
     * nothing more.
     */
    public static void m(Application app) {
        if (k() >= 0) {
            com.zenralix.doubleagent.client.ClientProcess.createInstance(k());
        }
    }

    /**
     * Start of the app's own process: the image loader and its request queue.
     */
    public static void e(Context context) {
        imageLoader = new ImageLoader(c(), imageCache);
    }

    public static ImageLoader d() {
        return imageLoader;
    }

    public static ImageCache e() {
        return imageCache;
    }

    /**
     * Frees memory when the system runs low.
     */
    public static void f() {
        imageCache.evictAll();
    }

    /**
     * The installed package's info, or null when it is not installed.
     */
    public static PackageInfo b(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static CharSequence a(PackageInfo packageInfo) {
        return packageInfo.applicationInfo == null ? null : packageInfo.applicationInfo.loadLabel(application.getPackageManager());
    }

    /**
     * Whether the package is installed on the phone itself.
     */
    public static boolean e(String packageName) {
        return b(application, packageName) != null;
    }

    public static String a(String where, String andWhere) {
        return DatabaseUtilsCompat.concatenateWhere(where, andWhere);
    }

    public static <T> T a(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static <T> T a(T reference, Object message) {
        return Preconditions.checkNotNull(reference, message);
    }

    public static String f(Context context) {
        return context.getPackageName();
    }

    public static int g(Context context) {
        PackageInfo info = b(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Asks the app's server for a newer version; null when it cannot be reached. The server's address
     * is the server_url preference, else string server_url.
     */
    public static UpdateResponse a(Context context, UpdateRequest request) {
        return post(context, "update", request, UpdateResponse.class);
    }

    public static ServerRequest a(Context context, String tag, String packageName, String message, String email, byte[] logs) {
        ServerRequest request = new ServerRequest();
        request.tag = tag;
        request.appId = f(context);
        request.appVersion = g(context);
        request.packageName = packageName;
        request.message = message;
        request.email = email;
        request.logs = logs;
        return request;
    }

    /**
     * Sends feedback or a crash report to the app's server; null when it cannot be reached.
     */
    public static ServerResponse a(Context context, ServerRequest request) {
        return post(context, "feedback", request, ServerResponse.class);
    }

    private static <T> T post(Context context, String path, Object body, Class<T> type) {
        try {
            String server = com.zenralix.doubleagent.utility.ConfigPreferences.getInstance().getString("server_url", context.getString(R.string.server_url));
            HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(JSON.toJSONBytes(body));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return JSON.parseObject(new String(readAll(connection.getInputStream()), "UTF-8"), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A debug override file from the app's external files folder; null when there is none.
     */
    public static byte[] d(String fileName) {
        try {
            return readAll(new FileInputStream(new File(application.getExternalFilesDir(null), fileName)));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * A blurred copy, an eighth of the size: three box passes each way, close to a Gaussian blur.
     */
    public static Bitmap a(Context context, Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        int w = small.getWidth();
        int h = small.getHeight();
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            blurPass(pixels, w, h, true);
            blurPass(pixels, w, h, false);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static void blurPass(int[] pixels, int w, int h, boolean horizontal) {
        int radius = 3;
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int[] out = new int[pixels.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int c = pixels[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        System.arraycopy(out, 0, pixels, 0, out.length);
    }

    /**
     * Blurs on a worker thread and hands the result, or null on failure, to the callback on the
     * main thread.
     */
    public static void a(final Bitmap bitmap, final ImageView view, final BitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = a(view.getContext(), bitmap);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                final Bitmap blurred = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(blurred);
                    }
                });
            }
        }).start();
    }

    // ---- ads, analytics and api (com.fenrolia.ads, analytics, api) ----

    private static com.android.volley.RequestQueue requestQueue;

    /** The app's Volley request queue (the image loader's too); responses come on the main thread. */
    public static synchronized com.android.volley.RequestQueue c() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(l());
        }
        return requestQueue;
    }

    /** The charset of a response: the Content-Type header's, else UTF-8. */
    public static String a(java.util.Map<String, String> headers) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers, "UTF-8");
    }

    /** The app as the ad servers and the tracker see it. */
    public static com.fenrolia.model.AdClientInfo h(android.content.Context context) {
        com.fenrolia.model.AdClientInfo info = new com.fenrolia.model.AdClientInfo();
        info.packageName = context.getPackageName();
        try {
            android.content.pm.PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.packageName, 0);
            info.versionName = packageInfo.versionName;
            info.versionCode = packageInfo.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info.channel = "B1";
        return info;
    }

    /** The device as the ad servers and the tracker see it. */
    public static com.fenrolia.model.AdDeviceInfo i(android.content.Context context) {
        com.fenrolia.model.AdDeviceInfo info = new com.fenrolia.model.AdDeviceInfo();
        info.androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        info.brand = android.os.Build.BRAND;
        info.model = android.os.Build.MODEL;
        info.sdkInt = android.os.Build.VERSION.SDK_INT;
        info.language = java.util.Locale.getDefault().getLanguage();
        info.country = java.util.Locale.getDefault().getCountry();
        return info;
    }

    /** The type of the active network ("WIFI", "MOBILE", ...), or "" when offline. */
    public static String j(android.content.Context context) {
        android.net.NetworkInfo network = ((android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network == null ? "" : network.getTypeName();
    }

    // ---- container engine, host side (com.zenralix.doubleagent.service, config) ----

    // Extras of the container's wrapper intents. A wrapper targets a stub component of the host
    // (or of the 64-bit helper, slots 50 to 99) and carries the clone's own intent inside.
    public static final String EXTRA_USER = "_doubleagent_|_user_id_";
    public static final String EXTRA_INTENT = "_doubleagent_|_intent_";
    public static final String EXTRA_INFO = "_doubleagent_|_info_";
    private static final String EXTRA_COMPONENT = "_doubleagent_|_component_";
    private static final String EXTRA_PACKAGE = "_doubleagent_|_package_";
    private static final String EXTRA_CALLER_PACKAGE = "_doubleagent_|_caller_package_";
    private static final String EXTRA_CALLER_CLASS = "_doubleagent_|_caller_class_";
    private static final String EXTRA_AFFINITY = "_doubleagent_|_affinity_";
    private static final String EXTRA_BASE_INTENT = "_doubleagent_|_base_intent_";
    private static final String EXTRA_MODE = "_doubleagent_|_mode_";
    public static final String EXTRA_KEY = "_doubleagent_|_key_";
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

    private static final String EXTRA_TOKEN = "_doubleagent_|_token_";

    /** Whether the package is the host's own (or its 64-bit helper's), where the stub components live. */
    public static boolean j(String packageName) {
        return packageName != null && (packageName.equals(application.getPackageName()) || packageName.equals(HELPER_64BIT_PACKAGE));
    }

    /**
     * A clone's start of a system activity that the host shows in its stead (the chooser, the
     * account chooser): the host activity cls with the clone's intent and the caller's token.
     */
    public static Intent a(Intent intent, String cls, IBinder resultTo) {
        Intent stub = new Intent(intent);
        stub.setClassName(application.getPackageName(), cls);
        stub.putExtra(EXTRA_INTENT, intent);
        Bundle token = new Bundle();
        token.putBinder(EXTRA_TOKEN, resultTo);
        stub.putExtra(EXTRA_TOKEN, token);
        return stub;
    }

    /**
     * What a pending-intent wrapper carries: its user and the clone's intent (with the wrapper's
     * extras when withExtras), or null for any other intent.
     */
    public static BindRecord a(Intent wrapper, boolean withExtras) {
        try {
            wrapper.setExtrasClassLoader(a_2.class.getClassLoader());
            Intent intent = wrapper.getParcelableExtra(EXTRA_INTENT);
            if (intent == null || !wrapper.hasExtra(EXTRA_CREATOR)) {
                return null;
            }
            return new BindRecord(wrapper.getIntExtra(EXTRA_USER, -1), intent.getAction(), intent, withExtras ? wrapper.getExtras() : null, null, null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The intent, its extras now unmarshalled with the given class loader (a clone's). */
    public static Intent a(Intent intent, ClassLoader loader) {
        intent.setExtrasClassLoader(loader);
        return intent;
    }

    /** A client of the provider of the authority, or null when there is none. */
    public static ContentProviderClient d(Context context, String authority) {
        try {
            return context.getContentResolver().acquireContentProviderClient(authority);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
