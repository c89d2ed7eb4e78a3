package android.support.v4.b.a;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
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

    private static Application application;
    private static int processSlot = -1;
    private static final ImageCache imageCache = new ImageCache();
    private static ImageLoader imageLoader;

    /**
     * Attach: finds this process's container slot from its name, "<package>:p<slot>".
     */
    public static void a(Application app) {
        String name = "";
        try {
            name = new String(readAll(new FileInputStream("/proc/self/cmdline")), "UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int i = name.indexOf('\0');
        name = i < 0 ? name : name.substring(0, i);
        i = name.lastIndexOf(":p");
        try {
            processSlot = i < 0 ? -1 : Integer.parseInt(name.substring(i + 2));
        } catch (NumberFormatException e) {
            processSlot = -1;
        }
    }

    /**
     * The container slot of this process; -1 in the app's own process.
     */
    public static int k() {
        return processSlot;
    }

    public static void l(Application app) {
        application = app;
    }

    /**
     * The application, as stored by l(Application) when it attached.
     */
    public static Application l() {
        return application;
    }

    /**
     * Start of every process of the app. The app's own process needs nothing more here; a clone
     * process (k() >= 0) is started by the container's client side.
     */
    public static void m(Application app) {
    }

    /**
     * Start of the app's own process: the image loader and its request queue.
     */
    public static void e(Context context) {
        imageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), imageCache);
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
     * Asks the app's server (string server_url) for a newer version; null when it cannot be reached.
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
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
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

    // ---- container engine, host side (com.zenralix.doubleagent.service, config) ----

    // ---- container engine, clone side (com.zenralix.doubleagent.client) ----
}
