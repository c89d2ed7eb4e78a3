package android.support.v4.b.a;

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

    /** A blurred copy of the bitmap (scaled down eight times, then back up with filtering). */
    public static android.graphics.Bitmap a(android.content.Context context, android.graphics.Bitmap bitmap) {
        android.graphics.Bitmap small = android.graphics.Bitmap.createScaledBitmap(bitmap,
                Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        return android.graphics.Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    // ---- container engine, host side (com.zenralix.doubleagent.service, config) ----

    // ---- container engine, clone side (com.zenralix.doubleagent.client) ----
}
