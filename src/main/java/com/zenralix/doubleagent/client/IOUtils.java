/*
 * Builds the file-system sandbox for a cloned app process and answers path questions against it.
 * setupAppSandbox fills three shared tables (redirected prefixes, forbidden prefixes, whitelisted
 * prefixes) with the app's data, lib and external-storage paths, then calls the relocation start.
 * nativeResolvePath maps a path forward through those tables and nativeRedirectMediaPath maps a
 * container path back. A static initializer picks a native library by CPU ABI before any method
 * runs. Other helpers pass reflected media and dex-loading methods to native-named entry points,
 * scan or delete directory trees and change file modes.
 */
package com.zenralix.doubleagent.client;

import mirror.android.os.BuildMirror;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.libloader.core.AccountStore;
import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.DADexOverride;
import com.zenralix.doubleagent.utility.IScanObserver;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;

public class IOUtils {

    static {
        // Library name by ABI: arm gets daclient, other 64-bit ABIs daclient_64, 32-bit x86
        // daclient_x86; any other ABI loads nothing. If System.loadLibrary fails,
        // AccountStore.loadLibrary is tried only when a process context exists; otherwise the
        // error is swallowed.
        String daClientLib = null;
        if (AbiInfo.isArm()) {
            daClientLib = "daclient";
        } else if (AbiInfo.is64Bit()) {
            daClientLib = "daclient_64";
        } else if ("x86".equals(AbiInfo.getCpuAbi())) {
            daClientLib = "daclient_x86";
        }
        if (daClientLib != null) {
            try {
                System.loadLibrary(daClientLib);
            } catch (UnsatisfiedLinkError error) {
                // Fall back to loading the library through the process context.
                if (ClientProcess.getContext() != null) {
                    AccountStore.loadLibrary(ClientProcess.getContext(), daClientLib);
                }
            }
        }
    }

    public static String redirectMediaPath(String path) {
        return nativeRedirectMediaPath(path, false);
    }

    public static String resolvePath(String path) {
        return nativeResolvePath(path);
    }

    public static void reportSuicide(int pid, int status) {
        // Only a report about the own pid prints the current call stack; reports for other pids
        // and the status value are ignored.
        if (pid == Process.myPid()) {
            Exception exception = new Exception();
            exception.printStackTrace();
        }
    }

    public static int onGetCallingUid() {
        // For a binder call from another process, that process's packages are looked up and uid
        // 99999 is returned when the capabilities reject them. Same-process calls and allowed
        // callers get the own uid. isAllowed checks only the first package in the list.
        int currentUid = Process.myUid();
        int pid = Binder.getCallingPid();
        if (pid != Process.myPid()) {
            String[] packages = ClientProxy.getInstance().getPackagesForPid(pid);
            if (!DAClientManager.getCapabilities().isAllowed(packages))
                currentUid = 99999;
        }
        return currentUid;
    }

    public static void setupAppSandbox(Context context, boolean isolatedHack) {
        // Spaces in the device name become underscores, e.g. "My Phone" becomes "My_Phone".
        BuildMirror.DEVICE.set(Build.DEVICE.replace(' ', '_'));

        ApplicationInfo info = context.getApplicationInfo();

        // Two package-specific preference adjustments, chosen by package name, run before any
        // redirect is registered.
        if ("com.tencent.mm".equals(context.getPackageName())) {
            hackWechat(context);
        }
        if (TextUtils.equals("com.android.vending", context.getPackageName())) {
            hackGPlayStore(context);
        }
        String hostPackageName = info.packageName;

        // For each of three framework native methods, this collects the method, its parameter
        // count and a bitmask of the positions of its String parameters. A failed lookup leaves
        // null and zeros.
        Method nativeSetupOfMediaRecorder = null;
        int nativeSetupOfMediaRecorderParamNum = 0;
        int nativeSetupOfMediaRecorderStringParams = 0;

        Method nativeSetupOfCamera = null;
        int nativeSetupOfCameraParamNum = 0;
        int nativeSetupOfCameraStringParams = 0;

        Method nativeCheckPermissionOfAudioRecord = null;
        int nativeCheckPermissionOfAudioRecordParamNum = 0;
        int nativeCheckPermissionOfAudioRecordStringParams = 0;
        try {
            // findNativeMethod can return null; getParameterTypes then throws NullPointerException
            // and the catch keeps the defaults.
            nativeSetupOfMediaRecorder = findNativeMethod(MediaRecorder.class, "native_setup", String.class);
            Class<?>[] types = nativeSetupOfMediaRecorder.getParameterTypes();
            nativeSetupOfMediaRecorderParamNum = types.length;
            nativeSetupOfMediaRecorderStringParams = paramMatchMask(types, String.class);
        } catch (Exception e) {

        }

        try {
            nativeSetupOfCamera = findNativeMethod(Camera.class, "native_setup", String.class);
            Class<?>[] types = nativeSetupOfCamera.getParameterTypes();
            nativeSetupOfCameraParamNum = types.length;
            nativeSetupOfCameraStringParams = paramMatchMask(types, String.class);
        } catch (Exception e) {
        }

        try {
            Method m = findNativeMethod(AudioRecord.class, "native_check_permission", String.class);
            Class<?>[] types = m.getParameterTypes();
            nativeCheckPermissionOfAudioRecordParamNum = types.length;
            nativeCheckPermissionOfAudioRecordStringParams = paramMatchMask(types, String.class);
            // Only a one-parameter native_check_permission is handed on; other shapes leave the
            // method null but still report their counts.
            if (types.length == 1)
                nativeCheckPermissionOfAudioRecord = m;
        } catch (Exception e) {
        }

        // The native call is skipped only when none of the three methods was found.
        if (nativeSetupOfCamera != null
                || nativeCheckPermissionOfAudioRecord != null
                || nativeSetupOfMediaRecorder != null) {
            nativeMMHook(ClientProcess.getPackageName(),
                    hostPackageName,
                    nativeSetupOfMediaRecorder,
                    nativeSetupOfMediaRecorderParamNum,
                    nativeSetupOfMediaRecorderStringParams,
                    nativeSetupOfCamera,
                    nativeSetupOfCameraParamNum,
                    nativeSetupOfCameraStringParams,
                    nativeCheckPermissionOfAudioRecord,
                    nativeCheckPermissionOfAudioRecordParamNum,
                    nativeCheckPermissionOfAudioRecordStringParams);
        }

        // Both the /data/data and the /data/user/0 spellings of the data dir are redirected to the
        // per-user container dir and also forbidden. nativeResolvePath checks the forbidden set
        // before redirects, so paths under them resolve to null unless a whitelisted prefix covers
        // them.
        String path = String.format("/data/data/%s/", info.packageName);
        String pathAlt = String.format("/data/user/0/%s/", info.packageName);
        String redirectTarget = DAClientManager.getPackageDataDir(ClientProcess.getUserId(), info.packageName);
        nativeIORedirect(path, redirectTarget);
        nativeIORedirect(pathAlt, redirectTarget);
        nativeIOForbid(path);
        nativeIOForbid(pathAlt);

        boolean enableHook = false;

        // With isolatedHack, the app's lib paths point at the container's lib dir, which is
        // whitelisted, and the DexHelper check looks there. Otherwise the per-user lib path is
        // mapped back to the real lib path, the real lib paths are whitelisted, and the check uses
        // nativeLibraryDir.
        if (isolatedHack) {
            path = String.format("/data/data/%s/lib/", info.packageName);
            pathAlt = String.format("/data/user/0/%s/lib/", info.packageName);
            redirectTarget = DAClientManager.getPackageLibDir(info.packageName);
            nativeIORedirect(path, redirectTarget);
            nativeIORedirect(pathAlt, redirectTarget);
            nativeIOWhitelist(redirectTarget);

            enableHook = hasDexHelperLib(redirectTarget);
        } else {
            redirectTarget = DAClientManager.getPackageDataDir(ClientProcess.getUserId(), info.packageName);
            redirectTarget += "lib/";
            path = String.format("/data/data/%s/lib/", info.packageName);

            // The direction is reversed here: the container-side lib dir maps to the app's
            // /data/data lib path.
            nativeIORedirect(redirectTarget, path);

            pathAlt = String.format("/data/user/0/%s/lib/", info.packageName);
            // The whitelist is consulted first, so lib/ stays reachable even though the enclosing
            // data dir was forbidden above.
            nativeIOWhitelist(path);
            nativeIOWhitelist(pathAlt);

            enableHook = hasDexHelperLib(info.nativeLibraryDir);
        }

        // Resolution picks the longest matching prefix rather than the first added, so storage
        // redirects added after the data and lib ones do not override the longer prefixes.
        setupStorageRedirects(context);

        // Maps the /jailbreak/ prefix onto the real root.
        nativeIORedirect("/jailbreak/", "/");
        String libName = String.format("/data/data/%s/lib/libdaclient.so", ClientProcess.getPackageName());
        // Bit 0x4 is sent only when libDexHelper.so was found. The library path is built from the
        // host package name, not the cloned app's.
        nativeIOStartRelocate(libName, Build.VERSION.SDK_INT, enableHook ? 0x4 : 0, ProxyConfig.parallelMode);
    }

    public static void installDexOverrides(List<DADexOverride> overrides) {
        // A null or empty list returns before any reflection.
        if (overrides == null || overrides.size() == 0)
            return;
        // Three parallel arrays with one slot per override: class name, dex path and APK path.
        String[] originalClassNames = new String[overrides.size()];
        String[] originalDexPaths = new String[overrides.size()];
        String[] apkPaths = new String[overrides.size()];
        for (int i = 0; i < overrides.size(); i++) {
            DADexOverride override = overrides.get(i);
            originalClassNames[i] = override.className;
            originalDexPaths[i] = override.dexPath;
            // When the process's package has changed, every override uses its alternate APK path.
            if (ClientProcess.isPackageChanged())
                apkPaths[i] = override.alternateApkPath;
            else
                apkPaths[i] = override.apkPath;
        }
        try {
            int apiLevel = Build.VERSION.SDK_INT;
            String funcName;
            // KitKat and later use the name openDexFileNative, earlier releases openDexFile; both
            // are looked up as (String, String, int), and a missing method ends in the catch
            // below.
            if (apiLevel >= Build.VERSION_CODES.KITKAT)
                funcName = "openDexFileNative";
            else
                funcName = "openDexFile";
            Method method = DexFile.class.getDeclaredMethod(funcName, String.class, String.class, Integer.TYPE);
            method.setAccessible(true);
            // Only a native method is handed on, together with its JNI signature built from its
            // parameter and return types. For (String, String, int) the prefix is
            // (Ljava/lang/String;Ljava/lang/String;I) followed by the return type's descriptor.
            if ((method.getModifiers() & Modifier.NATIVE) != 0) {
                String methodSigForPartialReplace = null;
                if (method != null) {
                    Class<?>[] args = method.getParameterTypes();
                    StringBuffer buffer = new StringBuffer();
                    buffer.append('(');
                    for (int i = 0; i < args.length; ++i) {
                        appendTypeSignature(buffer, args[i]);
                    }
                    buffer.append(')');
                    appendTypeSignature(buffer, method.getReturnType());
                    methodSigForPartialReplace = buffer.toString();
                }

                nativeDexHook(DexFile.class, funcName, methodSigForPartialReplace, method, overrides.size(), originalClassNames, originalDexPaths, apkPaths);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static void setupStorageRedirects(Context context) {
        // Collects every known external-storage root, each ending in a separator. Each root is
        // redirected to the per-user external dir, and each root's Android/data/<package>/ to the
        // app's per-user data dir. The public folders under every root are whitelisted so that
        // they resolve to themselves.
        Set<String> externalStoragePaths = new HashSet<>();
        for (String path : listStorageVolumes(context)) {
            // A trailing separator keeps "/storage/x" and "/storage/x/" from becoming two entries,
            // and makes prefix matches stop at a directory boundary.
            if (!path.endsWith(File.separator))
                path += File.separator;
            externalStoragePaths.add(path);
        }
        externalStoragePaths.add("/mnt/sdcard/");
        externalStoragePaths.add("/sdcard/");
        externalStoragePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);

        String userDataPath = DAClientManager.getPackageDataDir(ClientProcess.getUserId(),
                context.getApplicationInfo().packageName);
        // Both container dirs are created and whitelisted, so paths inside them come back
        // unchanged instead of being redirected a second time.
        new File(userDataPath).mkdirs();
        IOUtils.nativeIOWhitelist(userDataPath);
        String userStorageDataPath = DAClientManager.getExternalUserDir(ClientProcess.getUserId());
        new File(userStorageDataPath).mkdirs();
        IOUtils.nativeIOWhitelist(userStorageDataPath);

        // A public folder is created in the user dir only if it already exists on main storage.
        for (String dirName : PUBLIC_DIRECTORY_NAMES) {
            File mainDir = new File(Environment.getExternalStorageDirectory(), dirName);
            File userDir = new File(userStorageDataPath, dirName);
            if (mainDir.exists()) {
                userDir.mkdirs();
            }
        }

        for (String storagePath : externalStoragePaths) {
            for (String dirName : PUBLIC_DIRECTORY_NAMES) {
                IOUtils.nativeIOWhitelist(String.format("%s%s/", storagePath, dirName));
            }

            // This prefix is longer than the bare root, so it wins in nativeResolvePath:
            // /sdcard/Android/data/p/x goes to userDataPath followed by x, while /sdcard/y goes to
            // userStorageDataPath followed by y.
            IOUtils.nativeIORedirect(
                    String.format("%sAndroid/data/%s/", storagePath,
                            context.getApplicationInfo().packageName),
                    userDataPath);

            IOUtils.nativeIORedirect(storagePath, userStorageDataPath);
        }
    }

    private static List<String> listStorageVolumes(Context context) {
        // Above ICE_CREAM_SANDWICH, paths come from StorageManager's hidden getVolumePaths. Only
        // paths that exist, are readable and writable, and accept StatFs are kept. If that
        // reflection throws, the code falls through to parsing /proc/mounts.
        String mainStoragePath = Environment.getExternalStorageDirectory().toString();
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                Method method = StorageManager.class.getDeclaredMethod("getVolumePaths");
                method.setAccessible(true);
                String[] storagePaths = (String[]) method.invoke(sm);
                Set<String> pathSet = new HashSet<>();
                pathSet.add(mainStoragePath);
                for (String path : storagePaths) {
                    File file = new File(path);
                    if (file.exists() && file.canWrite() && file.canRead()) {
                        try {
                            new StatFs(path);
                            pathSet.add(path);
                        } catch (Exception e) {

                        }
                    }
                }
                // A HashSet has no order, so in this branch main storage is not necessarily first.
                return new ArrayList<>(pathSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mount points to skip: the data and system dirs plus partition names from /proc/emmc and
        // /proc/mtd. Missing or unreadable files are ignored.
        Set<String> ignorePaths = new HashSet<>();

        ignorePaths.add(Environment.getDataDirectory().toString());
        ignorePaths.add(Environment.getRootDirectory().toString());

        try {
            Scanner scanner = new Scanner(new File("/proc/emmc"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                if (!line.startsWith("dev:")) {
                    // Takes the fourth space-separated field and strips quotes, so a line ending
                    // in "cache" adds /cache. A line with fewer fields throws, and the catch ends
                    // that file's scan.
                    line = line.split(" ")[3].replace("\"", "");
                    ignorePaths.add("/" + line);
                }
            }
        } catch (Exception e) {
        }
        try {
            Scanner scanner = new Scanner(new File("/proc/mtd"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                if (!line.startsWith("dev:")) {
                    line = line.split(" ")[3].replace("\"", "");
                    ignorePaths.add("/" + line);
                }
            }
        } catch (Exception e) {

        }

        // Mounts are deduplicated by filesystem device id. Main storage comes first in the ordered
        // set, and a later mount is kept only if its id has not been seen.
        Set<Long> deviceIds = new HashSet<>();
        Set<String> validPaths = new LinkedHashSet<>();
        validPaths.add(mainStoragePath);
        deviceIds.add(getFsDeviceId(mainStoragePath));

        try {
            Scanner scanner = new Scanner(new File("/proc/mounts"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                // Columns are device, mount point, fs type and options; lines with fewer than four
                // columns are skipped.
                String[] columns = line.split("\\s");
                if (columns.length < 4)
                    continue;
                String fsMountPoint = columns[1];
                if (ignorePaths.contains(fsMountPoint))
                    continue;
                if (columns[1].equals(mainStoragePath)) {
                    deviceIds.add(getFsDeviceId(fsMountPoint));
                    continue;
                }
                // Skips mounts under /data/, tmpfs mounts, and mounts whose device column is
                // already a kept path.
                if (fsMountPoint.startsWith("/data/") ||
                        columns[2].equals("tmpfs") ||
                        validPaths.contains(columns[0])) {
                    continue;
                }
                File file = new File(fsMountPoint);
                if (!file.exists() || !file.isDirectory() || !file.canWrite()) {
                    continue;
                }
                try {
                    new StatFs(fsMountPoint);
                } catch (Exception e) {
                    continue;
                }
                long deviceId = getFsDeviceId(fsMountPoint);
                if (!deviceIds.contains(deviceId)) {
                    deviceIds.add(deviceId);
                    validPaths.add(columns[1]);
                }
            }
        } catch (Exception e) {

        }
        return new ArrayList<>(validPaths);
    }

    /**
     * Folder names under each storage root that are whitelisted rather than redirected; Documents
     * is added only from KitKat on.
     */
    private static final Set<String> PUBLIC_DIRECTORY_NAMES = new HashSet<>();

    static {
        PUBLIC_DIRECTORY_NAMES.add(Environment.DIRECTORY_PODCASTS);
        PUBLIC_DIRECTORY_NAMES.add(Environment.DIRECTORY_RINGTONES);
        PUBLIC_DIRECTORY_NAMES.add(Environment.DIRECTORY_ALARMS);
        PUBLIC_DIRECTORY_NAMES.add(Environment.DIRECTORY_NOTIFICATIONS);
        PUBLIC_DIRECTORY_NAMES.add(Environment.DIRECTORY_PICTURES);
        PUBLIC_DIRECTORY_NAMES.add(Environment.DIRECTORY_MOVIES);
        PUBLIC_DIRECTORY_NAMES.add(Environment.DIRECTORY_DOWNLOADS);
        PUBLIC_DIRECTORY_NAMES.add(Environment.DIRECTORY_DCIM);
        PUBLIC_DIRECTORY_NAMES.add("Android/obb");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PUBLIC_DIRECTORY_NAMES.add(Environment.DIRECTORY_DOCUMENTS);
        }
    }

    private static Method findNativeMethod(Class<?> type, String name, Class<?> stringClass) {
        // Returns the first declared native method with this name that has at least one parameter
        // of the given class, or null. When there are several overloads, reflection's declaration
        // order decides.
        Method[] methods = type.getDeclaredMethods();
        for (Method m : methods) {
            if (TextUtils.equals(name, m.getName()) &&
                    (m.getModifiers() & Modifier.NATIVE) != 0) {
                Class<?>[] types = m.getParameterTypes();
                for (Class<?> t : types) {
                    if (t == stringClass)
                        return m;
                }
            }
        }
        return null;
    }

    private static int paramMatchMask(Class<?>[] types, Class<?> stringClass) {
        // Bit i is set when parameter i is the given class. Example: (int, String, Object, String)
        // gives binary 1010, which is 10.
        int result = 0;
        for (int i = 0; i < types.length; ++i) {
            if (types[i] == stringClass) {
                result += 1 << i;
            }
            if (types[i] == long.class || types[i] == double.class) {
            }
        }
        return result;
    }

    private static boolean hasDexHelperLib(String libDir) {
        File helperLibFile = new File(libDir, "libDexHelper.so");
        return helperLibFile.exists();
    }

    private static void hackWechat(Context context) {
        // Loads debug.conf from the app's tbs/core_private dir, sets two properties to true and
        // writes the file back. Read and write failures are ignored, so a missing file just
        // becomes a new one holding only these two keys.
        File sdkDir = new File(context.getDir("tbs", 0), "core_private");
        if (!sdkDir.exists()) {
            sdkDir.mkdirs();
        }
        Properties cfg = new Properties();
        File cfgFile = new File(sdkDir, "debug.conf");
        try {
            FileInputStream inputStream = new FileInputStream(cfgFile);
            cfg.load(inputStream);
            inputStream.close();
        } catch (Exception e) {
        }
        cfg.setProperty("setting_forceUseSystemWebview", Boolean.toString(true));
        cfg.setProperty("result_systemWebviewForceUsed", Boolean.toString(true));
        try {
            FileOutputStream outputStream = new FileOutputStream(cfgFile);
            cfg.store(outputStream, null);
            outputStream.close();
        } catch (Exception e) {
        }
    }

    private static void hackGPlayStore(Context context) {
        // Turns off update notifications and auto-update in the app's own preference files;
        // apply() writes them asynchronously.
        context.getSharedPreferences("vending_preferences", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("notify_updates", false)
                .putBoolean("notify_updates_completion", false)
                .apply();
        context.getSharedPreferences("finsky", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("auto_update_enabled", false)
                .apply();
    }

    // Appends the JNI type descriptor of the given class.
    private static void appendTypeSignature(StringBuffer buffer, Class<?> type) {
        // Each array level appends '[' and loops on the component type, e.g. String[][] gives
        // [[Ljava/lang/String;. Primitives end the loop, and long is the fall-through case, J.
        while (true) {
            if (type.isPrimitive()) {
                char c;

                c = (type == int.class) ? 'I' :
                        (type == void.class) ? 'V' :
                                (type == boolean.class) ? 'Z' :
                                        (type == byte.class) ? 'B' :
                                                (type == char.class) ? 'C' :
                                                        (type == short.class) ? 'S' :
                                                                (type == double.class) ? 'D' :
                                                                        (type == float.class) ? 'F' :
                                                                                'J';
                buffer.append(c);
                break;
            } else if (type.isArray()) {
                buffer.append('[');
                type = type.getComponentType();
            } else {
                // Reference types become L, then the binary name with dots turned into slashes,
                // then ';'. Nested classes keep their '$'.
                buffer.append('L');
                String name = type.getName();
                int len = name.length();
                for (int i = 0; i < len; i++) {
                    char c = name.charAt(i);

                    if (c == '.') c = '/';
                    buffer.append(c);
                }
                buffer.append(';');
                break;
            }
        }
    }

    // Stand-ins for the clone side of the native library (libdaclient), which is not in the
    // tree: the path redirects are kept and resolved in Java; what hooks native code (crash
    // handler, uid forging, media, dex and I/O relocation hooks) does nothing.
    private static final Map<String, String> ioRedirects = new HashMap<>();
    /**
     * Along with ioRedirects, these are the tables nativeResolvePath reads. Every method that
     * touches them is static synchronized, so the class lock guards all access.
     */
    private static final Set<String> ioForbidden = new HashSet<>();
    private static final Set<String> ioWhitelist = new HashSet<>();

    public static void startForgeUid() {
    }

    public static void startNativeCrashHandler() {
    }

    // Stand-ins for the native library (libdaclient), which is not in the tree: the calls the
    // container engine makes run in Java. No debugger is attached.
    public static int waitForDebugger(int pid) {
        return -1;
    }

    public static int invokeDebugger(String[] cmdline) {
        return -1;
    }

    /** A path where the container keeps a file, as the clone sees it (the redirect read backwards). */
    public static synchronized String nativeRedirectMediaPath(String path, boolean cloneVolume) {
        // Finds the redirect whose target is the longest prefix of path and swaps that target for
        // its source. A target of "/" is skipped, since it would match every absolute path. With
        // /sdcard/ mapped to /u/0/, /u/0/DCIM/a.jpg becomes /sdcard/DCIM/a.jpg. When two sources
        // share a target, HashMap order picks one. cloneVolume is not read.
        Map.Entry<String, String> best = null;
        for (Map.Entry<String, String> redirect : ioRedirects.entrySet()) {
            if (!"/".equals(redirect.getValue()) && path.startsWith(redirect.getValue())
                    && (best == null || redirect.getValue().length() > best.getValue().length())) {
                best = redirect;
            }
        }
        return best != null ? best.getKey() + path.substring(best.getValue().length()) : path;
    }

    public static void nativeMMHook(String hostPackageName,
                                           String apkPackageName,
                                           Method nativeSetupOfMediaRecorder,
                                           int nativeSetupOfMediaRecorderParamNum,
                                           int nativeSetupOfMediaRecorderStringParams,
                                           Method nativeSetupOfCamera,
                                           int nativeSetupOfCameraParamNum,
                                           int nativeSetupOfCameraStringParams,
                                           Method nativeCheckPermissionOfAudioRecord,
                                           int nativeCheckPermissionOfAudioRecordParamNum,
                                           int nativeCheckPermissionOfAudioRecordStringParams) {
    }

    /** Sums the sizes of the files under root and reports the total with code 1. */
    public static void scanDir(IScanObserver listener, String root) {
        // total[0] sums bytes and total[1] counts visited entries for the cancel check; a
        // cancelled scan reports nothing.
        long[] total = {0L, 0L};
        if (scanFiles(listener, new File(root), total)) {
            listener.onResult(1, total[0]);
        }
    }

    private static boolean scanFiles(IScanObserver listener, File file, long[] total) {
        // isCancled is consulted every checkFrequency entries, e.g. at 100, 200, and so on for a
        // frequency of 100. A frequency of zero or less is treated as 1.
        if (++total[1] % Math.max(1, listener.checkFrequency()) == 0 && listener.isCancled()) {
            return false;
        }
        // Files, and directories that cannot be listed, add their length; a missing root adds 0.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children == null) {
            total[0] += file.length();
            return true;
        }
        for (File child : children) {
            if (!scanFiles(listener, child, total)) {
                return false;
            }
        }
        return true;
    }

    /** The native side ended processes the engine lost track of; the stand-in leaves them. */
    public static void killOrphans(boolean notify) {
    }

    public static void nativeRmDir(String path) {
        File file = new File(path);
        // Children are deleted depth first so each directory is empty when its own delete runs;
        // failed deletes go unreported.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                nativeRmDir(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    public static void nativeChmod(String path, int mode) {
        File file = new File(path);
        // Each permission is on if owner, group or other has it, and it is owner-only when neither
        // group nor other has it. For 0755, read and execute go to everyone and write to the owner
        // only. File has no group-only setting, so 0070 grants all users.
        file.setReadable((mode & 0444) != 0, (mode & 0044) == 0);
        file.setWritable((mode & 0222) != 0, (mode & 0022) == 0);
        file.setExecutable((mode & 0111) != 0, (mode & 0011) == 0);
    }

    public static synchronized void nativeIORedirect(String orig, String rel) {
        // Putting an existing source again replaces its earlier target.
        ioRedirects.put(orig, rel);
    }

    public static synchronized void nativeIOForbid(String orig) {
        ioForbidden.add(orig);
    }

    public static synchronized void nativeIOWhitelist(String orig) {
        ioWhitelist.add(orig);
    }

    /** The path a clone's path is kept at: the longest redirect that it starts with; null when forbidden. */
    public static synchronized String nativeResolvePath(String orig) {
        String from = null;
        // Order matters. A whitelisted prefix returns the path unchanged even under a forbidden or
        // redirected prefix, and a forbidden prefix returns null before redirects are tried.
        // Example: with /sdcard/ mapped to /u/0/ and /sdcard/Android/data/p/ to /d/p/, the path
        // /sdcard/Android/data/p/f resolves to /d/p/f.
        for (String prefix : ioWhitelist) {
            if (orig.startsWith(prefix)) {
                return orig;
            }
        }
        for (String prefix : ioForbidden) {
            if (orig.startsWith(prefix)) {
                return null;
            }
        }
        for (String prefix : ioRedirects.keySet()) {
            if (orig.startsWith(prefix) && (from == null || prefix.length() > from.length())) {
                from = prefix;
            }
        }
        return from != null ? ioRedirects.get(from) + orig.substring(from.length()) : orig;
    }

    public static void nativeSymbolicLink(String linkPath, String targetPath) {
        try {
            // Any existing file at linkPath is removed first; if creating the link then fails, the
            // exception is printed and the old file stays gone.
            java.nio.file.Files.deleteIfExists(java.nio.file.Paths.get(linkPath));
            java.nio.file.Files.createSymbolicLink(java.nio.file.Paths.get(linkPath), java.nio.file.Paths.get(targetPath));
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public static int[] getRunningDuplicatedUids() {
        return new int[0];
    }

    public static int nativeSendSignal(int p1, int p2) {
        // Returns 0 whatever the signal delivery did.
        Process.sendSignal(p1, p2);
        return 0;
    }

    public static long getFsDeviceId(String orig) {
        // Returns 0 for any path. listStorageVolumes therefore sees every mount with main
        // storage's id, and its /proc/mounts scan keeps no further path.
        return 0L;
    }

    public static void nativeIOStartRelocate(String handlerLibraryFile,
                                             int enableSysVer,
                                             int enableUnsharedObjs,
                                             String parallelMode) {
    }

    public static void nativeDexHook(Class<?> clazz, String methodName, String methodSig, Method method,
                                     int num, String[] classNames, String[] dexPaths, String[] apkPaths) {
    }
}
