/*
 * Resolves a named service host from a list of API groups, keeping the server's list in the app's
 * files directory as "api_group_list" for one day. getApi checks the file's age and tries
 * getCachedApi, which looks in an in-memory map and then in the parsed file. If that gives
 * nothing, it falls back to fetchApi. fetchApi posts app and device details, checks the signed
 * reply against a bundled certificate, rewrites the file and looks the name up with findApi. The
 * static map is shared by all callers and only grows. Calls can block the thread for many seconds
 * because of timeouts, retries and sleeps.
 */
package com.fenrolia.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.HashUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ApiGroupClient {
    /**
     * Maps a name to a host and is filled by getCachedApi. No method here removes entries, so a
     * host found once is returned for the rest of the process, even after the file is replaced.
     */
    private static final Map<String, String> cache = new HashMap<String, String>();

    /**
     * Returns a text listing of the stored list, with one "name:value" line for each entry of the
     * first group only. If reading or parsing fails, the result keeps whatever text was appended
     * before the exception.
     */
    public static String dumpApiGroupList(Context context) {
        File file = new File(context.getFilesDir(), "api_group_list");
        StringBuffer sb = new StringBuffer();
        if (file.exists()) {
            sb.append("api_group_list: \n");
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream inputStream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                    baos.flush();
                }
                ApiGroupList groups = ApiGroupList.parseFrom(baos.toByteArray());
                if (groups.groups != null && groups.groups.length > 0 && groups.groups[0].apis != null) {
                    for (ApiEntry api : groups.groups[0].apis) {
                        sb.append(api.name).append(":").append(api.value).append("\n");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            sb.append("api_group_list not found");
        }
        return sb.toString();
    }

    /**
     * Checks the map first, then reads and parses the whole file and searches it, memoizing any
     * host it finds. Returns null when the name is absent or the file is missing or unreadable.
     */
    private static String getCachedApi(Context context, String api) {
        File file = new File(context.getFilesDir(), "api_group_list");
        InputStream inputStream = null;
        try {
            String host = cache.get(api);
            if (!TextUtils.isEmpty(host)) {
                return host;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
                baos.flush();
            }
            // A parse failure is caught by the first catch clause. That clause must come before
            // the IOException clause because its exception type extends IOException.
            ApiGroupList groups = ApiGroupList.parseFrom(baos.toByteArray());
            host = findApi(groups, api);
            if (!TextUtils.isEmpty(host)) {
                cache.put(api, host);
                return host;
            }
        } catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException e) {
            // The stored list cannot be parsed; drop it so it is fetched again.
            file.delete();
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the server for a fresh list and returns the host for api from it. Returns null on any
     * exception, a status other than 1, a failed signature check or a name that is not in the
     * list. The file is written only after the signature passes, so an unverified reply never
     * resets the one-day freshness.
     */
    private static String fetchApi(Context context, String api) {
        File file = new File(context.getFilesDir(), "api_group_list");
        FileOutputStream fos = null;
        try {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.app = buildAppInfo(context);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.deviceId = DeviceUtils.getDeviceId(context);
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = phoneManager.getSimCountryIso();
            // An empty SIM country falls back to the default locale's country; a non-empty ISO
            // code is uppercased.
            deviceInfo.simCountry = TextUtils.isEmpty(simCountry) ? Locale.getDefault().getCountry() : simCountry.toUpperCase();
            deviceInfo.networkCountry = phoneManager.getNetworkCountryIso();
            deviceInfo.locale = context.getResources().getConfiguration().locale.toString();
            deviceInfo.networkOperator = phoneManager.getNetworkOperatorName();
            deviceInfo.networkType = phoneManager.getNetworkType();
            deviceInfo.manufacturer = Build.MANUFACTURER;
            deviceInfo.model = Build.MODEL;
            deviceInfo.fingerprint = Build.FINGERPRINT;
            deviceInfo.product = Build.PRODUCT;
            deviceInfo.language = Locale.getDefault().getLanguage();
            deviceInfo.sdkInt = Build.VERSION.SDK_INT;
            deviceInfo.advertisingId = DeviceUtils.getAdvertisingId(context);
            deviceInfo.extra = "";
            apiRequest.device = deviceInfo;

            // The "fenrolia.navi_url" system property overrides the endpoint. postEncrypted passes
            // the numeric argument to both its encoding and its decoding step.
            byte[] response = postEncrypted(System.getProperty("fenrolia.navi_url", "http://n1.api-host.example:29101/navi"), ApiRequest.toByteArray(apiRequest), 1.6792548367158368E9d);
            if (response != null) {
                // A null response means url was empty or every attempt in postEncrypted failed.
                ApiResponse apiResponse = com.google.protobuf.nano.MessageNano.mergeFrom(new ApiResponse(), response);
                if (apiResponse.status == 1) {
                    // Only accept the payload if it is signed by the bundled certificate.
                    X509Certificate certificate = loadCertificate(context.getAssets().open("dual_app.pem"));
                    byte[] payload = apiResponse.payload;
                    PublicKey publicKey = certificate.getPublicKey();
                    byte[] signature = apiResponse.signature;
                    // Re-encodes the certificate's key and rebuilds it through an RSA KeyFactory.
                    // A certificate without an RSA key throws here, and the method then returns
                    // null.
                    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey.getEncoded());
                    PublicKey generatePublic = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                    Signature sig = Signature.getInstance("SHA1withRSA");
                    sig.initVerify(generatePublic);
                    sig.update(payload);
                    // The signature covers the raw payload bytes, so it is checked before the
                    // payload is parsed.
                    if (sig.verify(signature)) {
                        ApiGroupList serverApiGroupList = ApiGroupList.parseFrom(apiResponse.payload);
                        fos = new FileOutputStream(file);
                        // Rewriting the file updates its modification time, which restarts the
                        // one-day window that getApi checks.
                        fos.write(ApiGroupList.toByteArray(serverApiGroupList));
                        fos.flush();
                        fos.close();
                        String host = findApi(serverApiGroupList, api);
                        return host;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getApi(Context context, String api) {
        File file = new File(context.getFilesDir(), "api_group_list");
        // The stored list is used while it is less than a day old.
        long period = 86400000L;
        long lastModified = file.lastModified();
        // Because of Math.abs, a modification time up to a day in the future also counts as fresh.
        // A missing file fails the exists test, so it is never fresh.
        boolean fresh = file.exists() && Math.abs(System.currentTimeMillis() - lastModified) < period;
        String host = null;
        if (fresh) {
            host = getCachedApi(context, api);
        }
        // An empty cached result also triggers a fetch. A name missing from a fresh file therefore
        // causes a network request on every call, because only found hosts enter the map.
        if (TextUtils.isEmpty(host)) {
            host = fetchApi(context, api);
        }
        return host;
    }

    /**
     * Returns t unchanged, or throws NullPointerException with obj's string form as the message.
     */
    private static <T> T requireNonNull(T t, Object obj) {
        if (t == null) {
            throw new NullPointerException(String.valueOf(obj));
        } else {
            return t;
        }
    }

    /**
     * Scans the groups in order and returns the value of the first matching entry, skipping groups
     * whose entry array is null. Throws NullPointerException when the list, its groups array or
     * api is null.
     */
    private static String findApi(ApiGroupList apiGroupList, String api) {
        requireNonNull(apiGroupList, (Object) "apiGroupList is null");
        requireNonNull(apiGroupList.groups, (Object) "group is null");
        requireNonNull(api, (Object) "api name is null");
        for (ApiGroup group : apiGroupList.groups) {
            if (group.apis != null) {
                for (ApiEntry apiEntry : group.apis) {
                    if (TextUtils.equals(api, apiEntry.name)) {
                        if (!TextUtils.equals(api, "ad") && !TextUtils.equals(api, "ap")) {
                            return apiEntry.value;
                        }
                        // "ad" and "ap" hosts are only returned once they answer, with up to three tries.
                        String hostValue = apiEntry.value;
                        boolean reachable = false;
                        for (int i2 = 0; i2 < 3; i2++) {
                            if (isServiceReady(hostValue)) {
                                reachable = true;
                                break;
                            }
                            SystemClock.sleep(3000L);
                        }
                        if (reachable) {
                            return apiEntry.value;
                        }
                    }
                }
            }
        }
        return null;
    }

    // A live endpoint answers a GET with 405 Method Not Allowed.
    private static boolean isServiceReady(String url) {
        // Any exception, including a malformed URL or a timeout (15 s to connect, 10 s to read),
        // yields false. Any status other than 405 also yields false.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_BAD_METHOD) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // Posts the encoded body, retrying up to three times, and returns the decoded response.
    public static byte[] postEncrypted(String url, byte[] data, double bottom) {
        // b stays null unless an attempt reads the whole body, so null means url was empty or all
        // three attempts failed.
        byte[] b = null;
        HttpURLConnection connection = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The loop stops at the first success. Each failure is printed and followed by a 3 s
        // sleep, including after the third, so a call that fails every time spends at least 9 s
        // sleeping.
        for (int i = 0; i < 3; i++) {
            try {
                connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "UTF-8");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
                // Sends the current device time in milliseconds as a request header.
                connection.addRequestProperty("LBE-ClienTime", "" + System.currentTimeMillis());
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                // Both the request body and the reply go through MediaSessionCompat with the same
                // bottom value.
                connection.getOutputStream().write(MediaSessionCompat.a(data, bottom));
                connection.getOutputStream().flush();
                connection.getOutputStream().close();
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // For HTTP error statuses getInputStream throws, which counts as a failed attempt
                // and is retried.
                InputStream inputStream = connection.getInputStream();
                int count;

                while ((count = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                    baos.flush();
                }
                b = MediaSessionCompat.b(baos.toByteArray(), bottom);
                baos.close();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                SystemClock.sleep(3000L);
            }
        }

        return b;

    }

    /**
     * Fills in the fixed app fields and the package signature from DeviceUtils. If the package
     * lookup or hashing throws, apkDigest stays empty, and AppInfo.writeTo then omits field 6.
     */
    private static AppInfo buildAppInfo(Context context) {
        AppInfo appInfo = new AppInfo();
        appInfo.platform = "B1";
        appInfo.packageName = context.getPackageName();
        appInfo.signature = DeviceUtils.getSignature(context);
        appInfo.appType = 1;
        appInfo.appVersion = "1.0.3565";

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.apkDigest = HashUtils.md5(new File(pi.applicationInfo.sourceDir));
        } catch (Exception e) {
        }

        return appInfo;
    }

    /**
     * Parses one X.509 certificate from the stream. The finally block closes the stream whether
     * parsing succeeds or throws.
     */
    private static X509Certificate loadCertificate(InputStream inStream) throws IOException, CertificateException {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            return (X509Certificate) cf.generateCertificate(inStream);
        } finally {
            inStream.close();
        }

    }

    /**
     * Makes a single POST of data exactly as given, with no retry. Returns the body only for HTTP
     * 200, and null for any other status, an empty url or any exception.
     */
    public static byte[] postRaw(String url, byte[] data) {
        byte[] b = null;
        HttpURLConnection connection;

        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.addRequestProperty("LBE-ClienTime", "" + System.currentTimeMillis());
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.getOutputStream().write(data);
            connection.getOutputStream().flush();
            connection.getOutputStream().close();
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream inputStream = connection.getInputStream();
                int count;

                while ((count = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                    baos.flush();
                }

                b = baos.toByteArray();
                baos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

}
