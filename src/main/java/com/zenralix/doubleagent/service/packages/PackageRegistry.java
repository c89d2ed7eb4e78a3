/*
 * Keeps a process-wide registry of apks installed inside the app's own storage, maps each package
 * name to a PackageParser, and answers PackageManager-style queries from those parsed packages. At
 * construction the saved package sets are read back, then every package directory under the app
 * root dir is parsed into the cache. installPackage adds or replaces entries by copying or moving
 * an apk, storing its signatures and native libraries, and queuing dex optimization. Query methods
 * take a caller-chosen set of package names and look only at cached packages inside it. Every read
 * or write of the packageCaches map synchronizes on that map, packageSets is guarded the same way
 * after construction, and installs also serialize on lock.
 */
package com.zenralix.doubleagent.service.packages;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.IOUtils;
import com.zenralix.doubleagent.config.DeviceUtils;
import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.DAPackage;
import com.zenralix.doubleagent.service.PackageService;
import com.zenralix.doubleagent.service.loader.PackageParser;
import com.zenralix.doubleagent.service.provider.PackageOpsProvider;
import com.resolver.intent.AccountStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class PackageRegistry {
    /**
     * Name of the file under DAClientManager.getVirtualFile that holds the package sets written by
     * saveState and read back by loadState.
     */
    private static final String PENDING_FILENAME = "phantom.ini";
    /**
     * Created lazily by getInstance and never replaced, so only the first caller's context is ever
     * used.
     */
    private static PackageRegistry instance = null;
    /**
     * Shared by all four query methods to order their results before returning them.
     */
    private static final Comparator<ResolveInfo> resolveInfoComparator = new ResolveInfoComparator();
    private Context context;
    /**
     * Held for the whole of installPackage, so two installs never run at once; queries and
     * uninstallPackage do not take it.
     */
    private Object lock;
    /**
     * Package name to parsed package. The startup scan and successful installs fill it, and
     * uninstallPackage removes entries one by one; this map object is also the monitor that guards
     * it.
     */
    private Map<String, PackageParser> packageCaches;
    /**
     * Package name to a set of names checked by isAllowed. A package with an entry is also forced
     * to flag 0 by checkPackageUpdate, and the whole map is persisted through saveState.
     */
    private Map<String, Set<String>> packageSets;

    /**
     * The saved sets are loaded before packages are scanned, so checkPackageUpdate during the scan
     * applies the package-set rule as it does after an install.
     */
    private PackageRegistry(Context context) {
        this.lock = new Object();
        this.context = context;
        this.packageCaches = new HashMap();
        this.packageSets = new HashMap();
        loadState();
        loadInstalledPackages();
    }

    /**
     * The registry keeps the application context rather than the caller's, so it does not hold an
     * activity or service. The first call builds the registry, including the full disk scan, while
     * holding the class monitor, so concurrent callers wait until the scan finishes.
     */
    public static synchronized PackageRegistry getInstance(Context context) {
        PackageRegistry packageRegistry;
        synchronized (PackageRegistry.class) {
            if (instance == null) {
                instance = new PackageRegistry(context.getApplicationContext());
            }
            packageRegistry = instance;
        }
        return packageRegistry;
    }

    /**
     * Walks each subdirectory of the app root dir, treats its name as a package name, and caches
     * the package parsed from that name's default base apk. Mode 1 is passed to
     * PackageParser.create when saved signature files exist for the package, and those saved
     * signatures then replace the parsed ones; otherwise mode 3 is used. Each parsed package then
     * gets its flags set by checkPackageUpdate without a signature comparison.
     */
    public final void loadInstalledPackages() {
        String rootDir = DAClientManager.getAppRootDir();
        // 505 == 0771, 420 == 0644
        IOUtils.nativeChmod(rootDir, 505);
        File file = new File(rootDir);
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                synchronized (this.packageCaches) {
                    for (File file2 : listFiles) {
                        if (file2.isDirectory()) {
                            IOUtils.nativeChmod(file2.getAbsolutePath(), 505);
                            String name = file2.getName();
                            File file3 = new File(DAClientManager.getDefaultBaseApkPath(name));
                            // A directory with no base apk is skipped, and so is the ".installtmp"
                            // directory even if it holds one, so neither ever appears as a
                            // package.
                            if (file3.exists() && !TextUtils.equals(".installtmp", name)) {
                                IOUtils.nativeChmod(file3.getAbsolutePath(), 420);
                                String path = file3.getAbsolutePath();
                                PackageParser create = null;
                                int i = 3;
                                try {
                                    Signature[] readSignatures = readSignatures(DAClientManager.getDefaultSignatureDir(name));
                                    if (readSignatures != null && readSignatures.length > 0) {
                                        i = 1;
                                    }
                                    create = PackageParser.create(this.context, path, i);
                                    // A parser with no package object is dropped, so isInstalled
                                    // stays false for that name.
                                    if (create.getPackageObject() != null) {
                                        if (readSignatures != null) {
                                            create.setSignatures(readSignatures);
                                        }
                                        this.packageCaches.put(name, create);
                                    }
                                } catch (Exception e) {
                                    // A package that fails to parse is left out of this scan; its
                                    // apk stays on disk.
                                    e.printStackTrace();
                                }
                                // Also reached when the parser had no package object;
                                // getPackageCache then finds nothing and checkPackageUpdate
                                // returns without changing anything.
                                if (create != null) {
                                    checkPackageUpdate(name, false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads signatures in the layout writeSignatures produces: files named "0", "1", ... in the
     * directory. The directory's entry count bounds the indexes tried, so with files "0", "1" and
     * "x" it checks "0", "1" and "2", reads two, and never looks at "x". It returns null when the
     * directory is missing, empty or yields nothing, so a non-null result always holds at least
     * one signature.
     */
    private static Signature[] readSignatures(String str) {
        File file = new File(str);
        if (file.isDirectory()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                List arrayList = new ArrayList();
                for (int i = 0; i < list.length; i++) {
                    File file2 = new File(file, String.valueOf(i));
                    if (file2.isFile()) {
                        // Starting from an empty array lets an IOException fall through to the
                        // length check, so an unreadable file is skipped like an empty one.
                        byte[] bArr = new byte[0];
                        try {
                            bArr = DeviceUtils.readBytes(file2);
                        } catch (IOException e) {
                        }
                        if (bArr != null && bArr.length > 0) {
                            arrayList.add(new Signature(bArr));
                        }
                    }
                }
                if (arrayList.size() > 0) {
                    return (Signature[]) arrayList.toArray(new Signature[arrayList.size()]);
                }
            }
        }
        return null;
    }

    /**
     * Returns a copy the caller may change freely. An unknown key and a key with an empty set both
     * give an empty result; only hasPackageSet tells them apart.
     */
    public final Set<String> getPackageSet(String str) {
        Set hashSet = new HashSet();
        synchronized (this.packageSets) {
            Collection collection = (Set) this.packageSets.get(str);
            if (!(collection == null || collection.size() <= 0)) {
                hashSet.addAll(collection);
            }
        }
        return hashSet;
    }

    /**
     * Replaces the contents of the set for the key, reusing the existing Set object when there is
     * one. A null array leaves an empty set registered, which makes isAllowed false for every
     * name. The state file is rewritten after this lock is released, and saveState takes the lock
     * again while it serializes.
     */
    public final void setPackageSet(String str, String[] strArr) {
        synchronized (this.packageSets) {
            Set set = (Set) this.packageSets.get(str);
            if (set == null) {
                set = new HashSet();
                this.packageSets.put(str, set);
            } else {
                set.clear();
            }
            if (strArr != null) {
                for (String add : strArr) {
                    set.add(add);
                }
            }
        }
        saveState();
    }

    public final Set<String> getPackageSetKeys() {
        Set hashSet = new HashSet();
        synchronized (this.packageSets) {
            for (String add : this.packageSets.keySet()) {
                hashSet.add(add);
            }
        }
        return hashSet;
    }

    public final boolean hasPackageSet(String str) {
        boolean containsKey;
        synchronized (this.packageSets) {
            containsKey = this.packageSets.containsKey(str);
        }
        return containsKey;
    }

    /**
     * With no set registered for str, every name is allowed; with a set, only its members are.
     * Example: after setPackageSet("p", new String[]{"q"}), isAllowed("p", "q") is true,
     * isAllowed("p", "r") is false, and isAllowed("other", "r") is true.
     */
    public final boolean isAllowed(String str, String str2) {
        boolean z;
        synchronized (this.packageSets) {
            Set set = (Set) this.packageSets.get(str);
            z = set == null || set.contains(str2);
        }
        return z;
    }

    // Bit 0 of i allows replacing an installed package, bit 1 copies the apk instead of moving it.
    public final ResolveState installPackage(String str, int i) {
        // Holds a directory to delete once the lock is released. It is set when an install fails
        // partway and cleared when a staged update has been moved into place.
        String pendingDir = null;
        ResolveState resolveState = new ResolveState();
        // Zero means success; each failing check below stores its own negative code and leaves the
        // other result fields unset.
        resolveState.id = 0;
        synchronized (this.lock) {
            // Each break install skips the remaining steps and jumps to the cleanup after the
            // lock, keeping whatever id was set.
            install:
            {
                if (TextUtils.isEmpty(str)) {
                    resolveState.id = -5;
                } else {
                    File file = new File(str);
                    if (!file.exists()) {
                        resolveState.id = -5;
                    } else if (file.canRead()) {
                        PackageManager packageManager = this.context.getPackageManager();
                        PackageInfo packageArchiveInfo;
                        try {
                            // Only the archive's package name and versionCode are used from this
                            // info, to choose between refusal, fresh install and update.
                            packageArchiveInfo = packageManager.getPackageArchiveInfo(str, 0);
                        } catch (Exception e) {
                            resolveState.id = -9;
                            break install;
                        }
                        if (packageArchiveInfo == null) {
                            resolveState.id = -9;
                            break install;
                        }
                        resolveState.name = packageArchiveInfo.packageName;
                        // A package with the host app's own name is refused with -4.
                        if (isHostPackage(packageArchiveInfo.packageName)) {
                            resolveState.id = -4;
                        } else {
                            try {
                                // A package already installed on the device itself is refused with
                                // -13, and this early return leaves pendingDir null. A
                                // NameNotFoundException for an absent package lands in the empty
                                // catch, and the install goes on.
                                if (packageManager.getApplicationInfo(packageArchiveInfo.packageName, 0) != null) {
                                    resolveState.id = -13;
                                    return resolveState;
                                }
                            } catch (Throwable th) {
                            }
                            String defaultBaseApkPath = DAClientManager.getDefaultBaseApkPath(packageArchiveInfo.packageName);
                            PackageParser packageCache;
                            synchronized (this.packageCaches) {
                                packageCache = getPackageCache(packageArchiveInfo.packageName);
                            }
                            // The replace bit only matters when the package is already cached;
                            // otherwise this branch does a fresh install. Example: i = 2 with a
                            // cached package gives -7, while i = 3 with a cached package goes on
                            // to the version check.
                            if ((i & 1) == 0 || packageCache == null) {
                                if (packageCache != null) {
                                    resolveState.id = -7;
                                } else if (new File(defaultBaseApkPath).exists()) {
                                    resolveState.id = -7;
                                } else {
                                    String packageInstallDir = DAClientManager.getPackageInstallDir(packageArchiveInfo.packageName);
                                    String signatureDir = DAClientManager.getDefaultSignatureDir(packageArchiveInfo.packageName);
                                    // Passing null for the package info and the parser makes
                                    // doInstall parse the apk itself once it is at its new path.
                                    doInstall(resolveState, null, null, packageArchiveInfo.packageName, str, defaultBaseApkPath, packageInstallDir, signatureDir, (i & 2) != 0);
                                    if (resolveState.id == 0) {
                                        resolveState.active = true;
                                    } else {
                                        // On failure the whole install dir is scheduled for
                                        // removal, undoing the directory doInstall prepared.
                                        pendingDir = packageInstallDir;
                                    }
                                }
                            } else if (packageCache.getVersionCode() >= packageArchiveInfo.versionCode) {
                                // An update needs a strictly higher versionCode: cached 5 against
                                // archive 5 gives -15, while archive 6 goes on.
                                resolveState.id = -15;
                            } else {
                                PackageParser create;
                                try {
                                    // Signatures saved through storeSignatures under the cache dir
                                    // override the apk's own and select mode 1. Without them, mode
                                    // 3 parses the new apk at its source path.
                                    Signature[] readSignatures = readSignatures(getCachedApkPath(packageArchiveInfo.packageName));
                                    if (readSignatures != null) {
                                        create = PackageParser.create(this.context, str, 1);
                                        create.setSignatures(readSignatures);
                                    } else {
                                        create = PackageParser.create(this.context, str, 3);
                                    }
                                } catch (Exception e) {
                                    resolveState.id = -9;
                                    break install;
                                }
                                PackageInfo packageInfo;
                                try {
                                    // 64 is PackageManager.GET_SIGNATURES; a new apk that yields
                                    // no signatures is refused with -11.
                                    packageInfo = create.getPackageInfo(64);
                                    if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                                        resolveState.id = -11;
                                        break install;
                                    }
                                } catch (Throwable th) {
                                    resolveState.id = -11;
                                    break install;
                                }
                                // Both arrays must have the same length and the same signatures in
                                // the same order, otherwise the update is refused with -16.
                                if (!signaturesMatch(packageCache.getPackageInfo(64).signatures, packageInfo.signatures)) {
                                    resolveState.id = -16;
                                } else {
                                    // The update is built in a separate directory that is emptied
                                    // first, so a failure leaves the installed copy untouched and
                                    // only this directory is deleted in the cleanup.
                                    pendingDir = DAClientManager.getAppPackageDir(packageInfo.packageName, true, true);
                                    IOUtils.nativeRmDir(pendingDir);
                                    String signatureDir2 = DAClientManager.getSignatureDir(packageInfo.packageName, true);
                                    String baseApkPath = DAClientManager.getBaseApkPath(packageInfo.packageName, true);
                                    String packageInstallDir = DAClientManager.getPackageInstallDir(packageInfo.packageName);
                                    // doInstall gets the parser and info already built here, so it
                                    // skips parsing. It copies or moves the apk, writes
                                    // signatures, extracts libraries and replaces the cache entry.
                                    doInstall(resolveState, packageInfo, create, packageInfo.packageName, str, baseApkPath, pendingDir, signatureDir2, (i & 2) != 0);
                                    if (resolveState.id == 0) {
                                        // On success the old install dir is removed and the staged
                                        // directory renamed onto its path. Setting pending records
                                        // that the update was applied this way, and clearing
                                        // pendingDir keeps the cleanup from deleting the result.
                                        File file2 = new File(pendingDir);
                                        if (file2.exists()) {
                                            IOUtils.nativeRmDir(packageInstallDir);
                                        }
                                        file2.renameTo(new File(packageInstallDir));
                                        resolveState.pending = true;
                                        pendingDir = null;
                                    }
                                }
                            }
                        }
                    } else {
                        // A path that exists but cannot be read gives -6.
                        resolveState.id = -6;
                    }
                }
            }
        }
        // Cleanup runs outside the lock and only on paths that left pendingDir set.
        if (pendingDir != null) {
            IOUtils.nativeRmDir(pendingDir);
        }
        return resolveState;
    }

    /**
     * Places the apk at str3 and records the package. The first failing step sets id and returns,
     * leaving the cache unchanged: -8 for copy or move, -9 for parse, -11 for missing signatures,
     * -10 for the signature write, -14 for library extraction. On success the parser becomes
     * visible to queries only at the very end.
     */
    private void doInstall(ResolveState resolveState, PackageInfo packageInfo, PackageParser packageParser, String str, String str2, String str3, String str4, String str5, boolean z) {
        // prepareDirectory deletes whatever was at str4 before recreating it, so earlier content
        // of that directory is lost.
        prepareDirectory(str4);
        try {
            if (z) {
                DeviceUtils.copyFile(str2, str3);
            } else {
                DeviceUtils.renameFile(str2, str3);
            }
        } catch (IOException e) {
            resolveState.id = -8;
            return;
        }
        // When no parser is given, the apk is parsed at its new path str3 rather than at the
        // source path.
        if (packageParser == null) {
            try {
                // str is the package name here, so this reads the signatures storeSignatures saved
                // for that package.
                Signature[] readSignatures = readSignatures(getCachedApkPath(str));
                if (readSignatures != null) {
                    packageParser = PackageParser.create(this.context, str3, 1);
                    packageParser.setSignatures(readSignatures);
                } else {
                    packageParser = PackageParser.create(this.context, str3, 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resolveState.id = -9;
                return;
            }
        }
        if (packageInfo == null) {
            try {
                packageInfo = packageParser.getPackageInfo(64);
                if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                    resolveState.id = -11;
                    return;
                }
            } catch (Throwable th) {
                resolveState.id = -11;
                return;
            }
        }
        // Signatures are stored in str5 before any libraries are extracted; if the write fails,
        // the apk stays at str3 but nothing else is done.
        if (writeSignatures(packageInfo, str5)) {
            String libDir64;
            try {
                // The 32-bit directory is named after the first 32-bit ABI, while each library is
                // taken from the earliest ABI in the list that ships it. Before API 21, CPU_ABI is
                // preferred over CPU_ABI2.
                String abi = Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_32_BIT_ABIS[0] : Build.CPU_ABI;
                String nativeLibPath = DAClientManager.getNativeLibPath(packageInfo.packageName, abi, true);
                if (Build.VERSION.SDK_INT >= 21) {
                    extractNativeLibs(str3, nativeLibPath, Build.SUPPORTED_32_BIT_ABIS);
                } else {
                    extractNativeLibs(str3, nativeLibPath, Build.CPU_ABI2 != null ? new String[]{Build.CPU_ABI, Build.CPU_ABI2} : new String[]{Build.CPU_ABI});
                }
                // 64-bit libraries go to a second directory named after the first 64-bit ABI, and
                // only on devices that list any 64-bit ABI.
                if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    libDir64 = DAClientManager.getNativeLibPath(packageInfo.packageName, Build.SUPPORTED_64_BIT_ABIS[0], true);
                    extractNativeLibs(str3, libDir64, Build.SUPPORTED_64_BIT_ABIS);
                } else {
                    libDir64 = null;
                }
            } catch (Exception e2) {
                resolveState.id = -14;
                return;
            }
            // has64BitLibraries is set only when extraction actually produced files, not merely
            // because the device supports 64-bit code.
            if (libDir64 != null) {
                File[] files = new File(libDir64).listFiles();
                if (files != null && files.length > 0) {
                    resolveState.has64BitLibraries = true;
                }
            }
            // Optimization runs on its own thread and is not awaited, so installPackage can return
            // before it finishes.
            runInBackground(new String[]{str3});
            // The entry is added only after every file step succeeded, so a failed install never
            // becomes visible to queries.
            synchronized (this.packageCaches) {
                this.packageCaches.put(packageInfo.packageName, packageParser);
            }
        } else {
            resolveState.id = -10;
        }
    }

    /**
     * Starts one new thread per call, even when the array is empty, as prepareUserPackages can
     * pass.
     */
    private static void runInBackground(String... strArr) {
        new Thread(new DexOptimizer(strArr)).start();
    }

    /**
     * Drops the package's set, rewriting the state file only when a set existed, and then its
     * cache entry. The install dir is deleted, and true returned, only when the package was
     * cached, so an uncached package's files stay on disk.
     */
    public final boolean uninstallPackage(String str) {
        boolean removed = false;
        synchronized (this.packageSets) {
            if (this.packageSets.remove(str) != null) {
                removed = true;
            }
        }
        if (removed) {
            saveState();
        }
        synchronized (this.packageCaches) {
            if (((PackageParser) this.packageCaches.remove(str)) != null) {
                IOUtils.nativeRmDir(DAClientManager.getPackageInstallDir(str));
                return true;
            }
            return false;
        }
    }

    /**
     * Returns null when the package is not cached; the flags are passed straight to the parser.
     */
    public final PackageInfo getPackageInfo(String str, int i) {
        PackageInfo packageInfo;
        synchronized (this.packageCaches) {
            PackageParser packageCache = getPackageCache(str);
            packageInfo = packageCache != null ? packageCache.getPackageInfo(i) : null;
        }
        return packageInfo;
    }

    public final ApplicationInfo getApplicationInfo(String str, int i) {
        ApplicationInfo applicationInfo;
        synchronized (this.packageCaches) {
            PackageParser packageCache = getPackageCache(str);
            applicationInfo = packageCache != null ? packageCache.getApplicationInfo(i) : null;
        }
        return applicationInfo;
    }

    /**
     * Looks the component up only in the package named by the ComponentName. It returns null when
     * either the package or the component is unknown; receivers, services and providers below
     * follow the same pattern.
     */
    public final ActivityInfo getActivityInfo(ComponentName componentName, int i) {
        synchronized (this.packageCaches) {
            PackageParser packageCache = getPackageCache(componentName.getPackageName());
            if (packageCache != null) {
                Object activity = packageCache.getActivity(componentName);
                if (activity != null) {
                    return packageCache.getActivityInfoWithFlags(activity, i);
                }
            }
            return null;
        }
    }

    public final ActivityInfo getReceiverInfo(ComponentName componentName, int i) {
        synchronized (this.packageCaches) {
            PackageParser packageCache = getPackageCache(componentName.getPackageName());
            if (packageCache != null) {
                Object receiver = packageCache.getReceiver(componentName);
                if (receiver != null) {
                    return packageCache.getReceiverInfoWithFlags(receiver, i);
                }
            }
            return null;
        }
    }

    public final ServiceInfo getServiceInfo(ComponentName componentName, int i) {
        synchronized (this.packageCaches) {
            PackageParser packageCache = getPackageCache(componentName.getPackageName());
            if (packageCache != null) {
                Object service = packageCache.getService(componentName);
                if (service != null) {
                    return packageCache.getServiceInfoWithFlags(service, i);
                }
            }
            return null;
        }
    }

    public final ProviderInfo getProviderInfo(ComponentName componentName, int i) {
        synchronized (this.packageCaches) {
            PackageParser packageCache = getPackageCache(componentName.getPackageName());
            if (packageCache != null) {
                Object provider = packageCache.getProvider(componentName);
                if (provider != null) {
                    return packageCache.getProviderInfoWithFlags(provider, i);
                }
            }
            return null;
        }
    }

    /**
     * Resolves activities among cached packages whose names are in set; a null or empty set gives
     * an empty list. An explicit component is looked up directly and returned without
     * intent-filter matching. Otherwise, an intent naming a package is resolved only there, and
     * only if that package is in set; an intent naming none is handed to AccountStore for every
     * cached package in set. The other three query methods follow the same steps.
     */
    public final List<ResolveInfo> queryActivities(Intent intent, int i, Set<String> set) {
        List<ResolveInfo> arrayList = new ArrayList(1);
        if (!(set == null || set.size() == 0)) {
            ComponentName component = intent.getComponent();
            // A selector replaces the intent only when the intent has no explicit component, and
            // only from API 15, where Intent.getSelector exists.
            if (component == null && Build.VERSION.SDK_INT >= 15 && intent.getSelector() != null) {
                intent = intent.getSelector();
                component = intent.getComponent();
            }
            synchronized (this.packageCaches) {
                if (component == null || component.getPackageName() == null) {
                    String packageName = intent.getPackage();
                    PackageParser packageCache;
                    if (packageName != null) {
                        if (set.contains(packageName)) {
                            packageCache = getPackageCache(packageName);
                            if (packageCache != null) {
                                AccountStore.resolveActivities(this.context, packageCache, intent, i, arrayList);
                            }
                        }
                    } else {
                        for (String name : set) {
                            packageCache = getPackageCache(name);
                            if (packageCache != null) {
                                AccountStore.resolveActivities(this.context, packageCache, intent, i, arrayList);
                            }
                        }
                    }
                } else if (set.contains(component.getPackageName()) && getPackageCache(component.getPackageName()) != null) {
                    // getActivityInfo takes the packageCaches monitor again while it is held here;
                    // Java monitors are reentrant, so this does not block.
                    ActivityInfo activityInfo = getActivityInfo(component, i);
                    if (activityInfo != null) {
                        ResolveInfo resolveInfo = new ResolveInfo();
                        resolveInfo.activityInfo = activityInfo;
                        arrayList.add(resolveInfo);
                    }
                }
            }
            // The list is sorted even when it holds a single direct match, so every path returns
            // results in comparator order.
            Collections.sort(arrayList, resolveInfoComparator);
        }
        return arrayList;
    }

    /**
     * Same steps as queryActivities, but for receivers; a direct match is stored in the
     * activityInfo field, because ResolveInfo describes receivers with ActivityInfo.
     */
    public final List<ResolveInfo> queryReceivers(Intent intent, int i, Set<String> set) {
        List<ResolveInfo> arrayList = new ArrayList(1);
        if (!(set == null || set.size() == 0)) {
            ComponentName component = intent.getComponent();
            if (component == null && Build.VERSION.SDK_INT >= 15 && intent.getSelector() != null) {
                intent = intent.getSelector();
                component = intent.getComponent();
            }
            synchronized (this.packageCaches) {
                if (component == null || component.getPackageName() == null) {
                    String packageName = intent.getPackage();
                    PackageParser packageCache;
                    if (packageName != null) {
                        if (set.contains(packageName)) {
                            packageCache = getPackageCache(packageName);
                            if (packageCache != null) {
                                AccountStore.resolveReceivers(this.context, packageCache, intent, i, arrayList);
                            }
                        }
                    } else {
                        for (String name : set) {
                            packageCache = getPackageCache(name);
                            if (packageCache != null) {
                                AccountStore.resolveReceivers(this.context, packageCache, intent, i, arrayList);
                            }
                        }
                    }
                } else if (set.contains(component.getPackageName()) && getPackageCache(component.getPackageName()) != null) {
                    ActivityInfo receiverInfo = getReceiverInfo(component, i);
                    if (receiverInfo != null) {
                        ResolveInfo resolveInfo = new ResolveInfo();
                        resolveInfo.activityInfo = receiverInfo;
                        arrayList.add(resolveInfo);
                    }
                }
            }
            Collections.sort(arrayList, resolveInfoComparator);
        }
        return arrayList;
    }

    /**
     * Same steps as queryActivities, but for services; a direct match is stored in the serviceInfo
     * field.
     */
    public final List<ResolveInfo> queryServices(Intent intent, int i, Set<String> set) {
        List<ResolveInfo> arrayList = new ArrayList(1);
        if (!(set == null || set.size() == 0)) {
            ComponentName component = intent.getComponent();
            if (component == null && Build.VERSION.SDK_INT >= 15 && intent.getSelector() != null) {
                intent = intent.getSelector();
                component = intent.getComponent();
            }
            synchronized (this.packageCaches) {
                PackageParser packageCache;
                if (component == null || component.getPackageName() == null) {
                    String str = intent.getPackage();
                    if (str != null) {
                        if (set.contains(str)) {
                            packageCache = getPackageCache(str);
                            if (packageCache != null) {
                                AccountStore.resolveServices(this.context, packageCache, intent, i, arrayList);
                            }
                        }
                    } else {
                        for (String str2 : set) {
                            packageCache = getPackageCache(str2);
                            if (packageCache != null) {
                                AccountStore.resolveServices(this.context, packageCache, intent, i, arrayList);
                            }
                        }
                    }
                } else if (set.contains(component.getPackageName()) && getPackageCache(component.getPackageName()) != null) {
                    ServiceInfo serviceInfo = getServiceInfo(component, i);
                    if (serviceInfo != null) {
                        ResolveInfo resolveInfo = new ResolveInfo();
                        resolveInfo.serviceInfo = serviceInfo;
                        arrayList.add(resolveInfo);
                    }
                }
            }
            Collections.sort(arrayList, resolveInfoComparator);
        }
        return arrayList;
    }

    /**
     * Same steps as queryActivities, but for providers; ResolveInfo.providerInfo exists only from
     * API 19, hence the annotation.
     */
    @TargetApi(19)
    public final List<ResolveInfo> queryProviders(Intent intent, int i, Set<String> set) {
        List<ResolveInfo> arrayList = new ArrayList(1);
        if (!(set == null || set.size() == 0)) {
            ComponentName component = intent.getComponent();
            if (component == null && Build.VERSION.SDK_INT >= 15 && intent.getSelector() != null) {
                intent = intent.getSelector();
                component = intent.getComponent();
            }
            synchronized (this.packageCaches) {
                PackageParser packageCache;
                if (component == null || component.getPackageName() == null) {
                    String str = intent.getPackage();
                    if (str != null) {
                        if (set.contains(str)) {
                            packageCache = getPackageCache(str);
                            if (packageCache != null) {
                                AccountStore.resolveProviders(this.context, packageCache, intent, i, arrayList);
                            }
                        }
                    } else {
                        for (String str2 : set) {
                            packageCache = getPackageCache(str2);
                            if (packageCache != null) {
                                AccountStore.resolveProviders(this.context, packageCache, intent, i, arrayList);
                            }
                        }
                    }
                } else if (set.contains(component.getPackageName()) && getPackageCache(component.getPackageName()) != null) {
                    ProviderInfo providerInfo = getProviderInfo(component, i);
                    if (providerInfo != null) {
                        ResolveInfo resolveInfo = new ResolveInfo();
                        resolveInfo.providerInfo = providerInfo;
                        arrayList.add(resolveInfo);
                    }
                }
            }
            Collections.sort(arrayList, resolveInfoComparator);
        }
        return arrayList;
    }

    /**
     * Adds one PackageInfo per cached package in set and skips names that are not cached; order
     * follows the set's iteration order.
     */
    public final List<PackageInfo> getInstalledPackages(int i, Set<String> set) {
        List<PackageInfo> arrayList = new ArrayList();
        if (set == null || set.size() <= 0) {
            return arrayList;
        }
        synchronized (this.packageCaches) {
            for (String packageName : set) {
                PackageParser packageCache = getPackageCache(packageName);
                if (packageCache != null) {
                    arrayList.add(packageCache.getPackageInfo(i));
                }
            }
        }
        return arrayList;
    }

    /**
     * Same as getInstalledPackages, but returns ApplicationInfo built with the given flags.
     */
    public final List<ApplicationInfo> getInstalledApplications(int i, Set<String> set) {
        List<ApplicationInfo> arrayList = new ArrayList();
        if (set == null || set.size() <= 0) {
            return arrayList;
        }
        synchronized (this.packageCaches) {
            for (String packageName : set) {
                PackageParser packageCache = getPackageCache(packageName);
                if (packageCache != null) {
                    arrayList.add(packageCache.getApplicationInfo(i));
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the first provider whose whole authority string equals str, searching packages in
     * the set's iteration order. The match is rebuilt through getProvider so the requested flags
     * apply. It returns null when nothing matches or the set is null or empty.
     */
    public final ProviderInfo resolveContentProvider(String str, int i, Set<String> set) {
        if (set == null || set.size() <= 0) {
            return null;
        }
        synchronized (this.packageCaches) {
            for (String packageName : set) {
                PackageParser packageCache = getPackageCache(packageName);
                if (packageCache != null) {
                    for (ProviderInfo providerInfo : packageCache.getProviders()) {
                        if (TextUtils.equals(providerInfo.authority, str)) {
                            return packageCache.getProviderInfoWithFlags(packageCache.getProvider(new ComponentName(providerInfo.packageName, providerInfo.name)), i);
                        }
                    }
                }
            }
            return null;
        }
    }

    public final List<ProviderInfo> queryContentProviders(String str, int i, Set<String> set) {
        List<ProviderInfo> arrayList = new ArrayList();
        if (!(set == null || set.size() == 0)) {
            synchronized (this.packageCaches) {
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    PackageParser packageCache = getPackageCache((String) it.next());
                    if (packageCache != null) {
                        Iterator it2 = packageCache.getProviders().iterator();
                        while (it2.hasNext()) {
                            ProviderInfo providerInfo = (ProviderInfo) it2.next();
                            // A null or empty str lists every provider of the packages in set;
                            // otherwise only providers whose processName equals str are listed.
                            if (TextUtils.isEmpty(str) || TextUtils.equals(str, providerInfo.processName)) {
                                arrayList.add(packageCache.getProviderInfoWithFlags(packageCache.getProvider(new ComponentName(providerInfo.packageName, providerInfo.name)), i));
                            }
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Takes the monitor even when the caller already holds it; reentrancy keeps this from
     * blocking.
     */
    public final PackageParser getPackageCache(String str) {
        PackageParser packageParser;
        synchronized (this.packageCaches) {
            packageParser = (PackageParser) this.packageCaches.get(str);
        }
        return packageParser;
    }

    public final boolean isInstalled(String str) {
        boolean containsKey;
        synchronized (this.packageCaches) {
            containsKey = this.packageCaches.containsKey(str);
        }
        return containsKey;
    }

    /**
     * Returns a copy of the names, so callers can iterate it while installs or uninstalls change
     * the map.
     */
    public final Set<String> getInstalledPackageNames() {
        Set<String> hashSet;
        synchronized (this.packageCaches) {
            hashSet = new HashSet(this.packageCaches.keySet());
        }
        return hashSet;
    }

    /**
     * The first package, in the collection's order, that declares permission str wins; null when
     * none does.
     */
    public final PermissionInfo getPermissionInfo(Collection<String> collection, String str) {
        PermissionInfo permissionInfo = null;
        synchronized (this.packageCaches) {
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                PackageParser packageCache = getPackageCache((String) it.next());
                if (packageCache != null) {
                    permissionInfo = (PermissionInfo) packageCache.getPermissions().get(str);
                    if (permissionInfo != null) {
                        return permissionInfo;
                    }
                }
            }
            return permissionInfo;
        }
    }

    public final PermissionGroupInfo getPermissionGroupInfo(Collection<String> collection, String str) {
        PermissionGroupInfo permissionGroupInfo = null;
        synchronized (this.packageCaches) {
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                PackageParser packageCache = getPackageCache((String) it.next());
                if (packageCache != null) {
                    permissionGroupInfo = (PermissionGroupInfo) packageCache.getPermissionGroups().get(str);
                    if (permissionGroupInfo != null) {
                        return permissionGroupInfo;
                    }
                }
            }
            return permissionGroupInfo;
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null str collects permissions that have no
     * group.
     */
    public final List<PermissionInfo> queryPermissionsByGroup(Collection<String> collection, String str) {
        List<PermissionInfo> arrayList = new ArrayList();
        synchronized (this.packageCaches) {
            for (String packageName : collection) {
                PackageParser packageCache = getPackageCache(packageName);
                if (packageCache != null) {
                    for (PermissionInfo permissionInfo : packageCache.getPermissions().values()) {
                        if (TextUtils.equals(permissionInfo.group, str)) {
                            arrayList.add(permissionInfo);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    public final List<PermissionGroupInfo> queryPermissionGroups(Collection<String> collection) {
        List<PermissionGroupInfo> arrayList = new ArrayList();
        synchronized (this.packageCaches) {
            for (String packageName : collection) {
                PackageParser packageCache = getPackageCache(packageName);
                if (packageCache != null) {
                    arrayList.addAll(packageCache.getPermissionGroups().values());
                }
            }
        }
        return arrayList;
    }

    /**
     * A package qualifies when its getPermissions() map has any of the given names as a key. The
     * break stops at the first hit, so each package is added at most once.
     */
    public final List<PackageInfo> queryPackagesWithPermissions(Collection<String> collection, String[] strArr, int i) {
        List<PackageInfo> arrayList = new ArrayList();
        synchronized (this.packageCaches) {
            for (String packageName : collection) {
                PackageParser packageCache = getPackageCache(packageName);
                if (packageCache != null) {
                    Map permissions = packageCache.getPermissions();
                    boolean z = false;
                    for (String str2 : strArr) {
                        if (permissions.containsKey(str2)) {
                            z = true;
                            break;
                        }
                    }
                    if (z) {
                        arrayList.add(packageCache.getPackageInfo(i));
                    }
                }
            }
        }
        return arrayList;
    }

    public final Set<String> getActivePackageNames() {
        Set<String> hashSet = new HashSet();
        synchronized (this.packageCaches) {
            for (PackageParser packageParser : this.packageCaches.values()) {
                // Flag 1 is set by checkPackageUpdate when no set exists for the package and the
                // device holds it at an equal or higher version.
                if (1 == packageParser.getFlags()) {
                    hashSet.add(packageParser.getPackageName());
                }
            }
        }
        return hashSet;
    }

    public final boolean isPackageHidden(String str) {
        boolean z = false;
        synchronized (this.packageCaches) {
            PackageParser packageCache = getPackageCache(str);
            if (packageCache != null) {
                // Flag 2 is set by checkPackageUpdate when the cached copy has a higher
                // versionCode than the device copy.
                if (packageCache.getFlags() == 2) {
                    z = true;
                }
            }
        }
        return z;
    }

    /**
     * Compares with the app's own package name; a null str throws a NullPointerException.
     */
    public final boolean isHostPackage(String str) {
        return str.equals(this.context.getPackageName());
    }

    /**
     * Flag 0 removes the package from both getActivePackageNames and isPackageHidden until
     * checkPackageUpdate runs again.
     */
    public final void resetPackageStatus(String str) {
        synchronized (this.packageCaches) {
            PackageParser packageCache = getPackageCache(str);
            if (packageCache != null) {
                packageCache.setFlags(0);
            }
        }
    }

    // Compares the cloned package with the copy installed on the device and updates its flags.
    public final int checkPackageUpdate(String str, boolean z) {
        // Result: -1 when the package is not cached or gets flag 1, -2 on a signature mismatch,
        // and 0 in every other case.
        int i = -1;
        PackageParser packageCache = getPackageCache(str);
        if (packageCache != null) {
            i = 0;
            // With z, both sides are fetched with signatures (64); without z, signaturesMatch is
            // never called.
            PackageInfo cloneInfo = packageCache.getPackageInfo(z ? 64 : 0);
            try {
                PackageInfo hostInfo = this.context.getPackageManager().getPackageInfo(str, z ? 64 : 0);
                if (hostInfo == null) {
                    packageCache.setFlags(0);
                } else if (hasPackageSet(str)) {
                    packageCache.setFlags(0);
                } else if (z && !signaturesMatch(cloneInfo.signatures, hostInfo.signatures)) {
                    i = -2;
                    packageCache.setFlags(0);
                } else if (cloneInfo.versionCode > hostInfo.versionCode) {
                    packageCache.setFlags(2);
                } else {
                    i = -1;
                    packageCache.setFlags(1);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A device that lacks the package, or any other failure, leaves flag 0 and the
                // result 0.
                packageCache.setFlags(0);
            } catch (Throwable th) {
                packageCache.setFlags(0);
            }
        }
        return i;
    }

    /**
     * Names are copied under the lock and directories removed after it, so file deletion does not
     * hold up cache readers. Only the lib dirs of cached packages are touched.
     */
    public final void clearNativeLibraries() {
        Set hashSet = new HashSet();
        synchronized (this.packageCaches) {
            hashSet.addAll(this.packageCaches.keySet());
        }
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            IOUtils.nativeRmDir(DAClientManager.getLibDirForPackage((String) it.next()));
        }
    }

    /**
     * For each name in set, re-extracts native libraries from the device-installed apk at its
     * publicSourceDir, marks the matching DAPackage in every map of sparseArray as installed, and
     * queues dex optimization. Packages judged 64-bit-only go to PackageOpsProvider.optimize, and
     * the rest go to a DexOptimizer thread. The method returns true in every case.
     */
    public final boolean prepareUserPackages(SparseArray<Map<String, DAPackage>> sparseArray, Map<String, ApplicationInfo> map, Set<String> set) {
        int i = 0;
        List arrayList = new ArrayList();
        Map<String, String> hashMap = new HashMap<>();
        for (String str : set) {
            ApplicationInfo applicationInfo = (ApplicationInfo) map.get(str);
            try {
                String nativeLibPath = DAClientManager.getNativeLibPath(str, Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_32_BIT_ABIS[0] : Build.CPU_ABI, true);
                // Old libraries are removed before extraction so files the apk no longer ships do
                // not linger.
                IOUtils.nativeRmDir(nativeLibPath);
                if (Build.VERSION.SDK_INT >= 21) {
                    extractNativeLibs(applicationInfo.publicSourceDir, nativeLibPath, Build.SUPPORTED_32_BIT_ABIS);
                } else {
                    extractNativeLibs(applicationInfo.publicSourceDir, nativeLibPath, Build.CPU_ABI2 != null ? new String[]{Build.CPU_ABI, Build.CPU_ABI2} : new String[]{Build.CPU_ABI});
                }
                if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    String nativeLibPath2 = DAClientManager.getNativeLibPath(str, Build.SUPPORTED_64_BIT_ABIS[0], true);
                    IOUtils.nativeRmDir(nativeLibPath2);
                    extractNativeLibs(applicationInfo.publicSourceDir, nativeLibPath2, Build.SUPPORTED_64_BIT_ABIS);
                }
            } catch (Exception e) {
            }
            // Reached even when extraction threw, since that catch ignores errors. A name missing
            // from map throws a NullPointerException here, so map must cover every name in set.
            String packageName = applicationInfo.packageName;
            // set when the app ships only 64-bit native libraries
            boolean z;
            // A package can be judged 64-bit-only only with ProxyConfig.native64BitHelper on API
            // 21 or later: its 64-bit lib dir must hold files and its 32-bit one none.
            if (Build.VERSION.SDK_INT >= 21 && ProxyConfig.native64BitHelper) {
                if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    String nativeLibDir = DAClientManager.getNativeLibDir(packageName, Build.SUPPORTED_32_BIT_ABIS[0]);
                    z = hasFiles(DAClientManager.getNativeLibDir(packageName, Build.SUPPORTED_64_BIT_ABIS[0])) && !hasFiles(nativeLibDir);
                } else {
                    z = false;
                }
            } else {
                z = false;
            }
            // Every map in sparseArray is checked, so a package present in several maps is marked
            // in each.
            for (int i2 = 0; i2 < sparseArray.size(); i2++) {
                DAPackage dAPackage = sparseArray.valueAt(i2).get(str);
                if (dAPackage != null) {
                    dAPackage.installed = true;
                    dAPackage.hidden = z;
                }
            }
            if (z && ProxyConfig.native64BitHelper) {
                hashMap.put(applicationInfo.packageName, applicationInfo.publicSourceDir);
            } else {
                arrayList.add(applicationInfo.publicSourceDir);
            }
        }
        // Called even when every package went to the helper; the thread then receives an empty
        // array.
        runInBackground((String[]) arrayList.toArray(new String[0]));
        if (hashMap.size() > 0) {
            // Both arrays are filled in the same pass, so index k pairs a package name with its
            // apk path.
            String[] strArr = new String[hashMap.size()];
            String[] strArr2 = new String[hashMap.size()];
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                strArr[i] = entry.getKey();
                strArr2[i] = entry.getValue();
                i++;
            }
            PackageOpsProvider.optimize(this.context, strArr2, strArr);
        }
        return true;
    }

    /**
     * Returns false for a missing path, for a non-directory (listFiles gives null) and for an
     * empty directory.
     */
    private static boolean hasFiles(String str) {
        File file = new File(str);
        if (file.exists()) {
            File[] files = file.listFiles();
            return files != null && files.length != 0;
        }
        return false;
    }

    // Copies lib/<abi>/<name> entries of the apk, taking each library from the first listed abi that has it.
    private static void extractNativeLibs(String str, String str2, String[] strArr) throws IOException {
        // The target directory is emptied and recreated first, so only libraries from this apk
        // remain in it.
        prepareDirectory(str2);
        ZipFile zipFile = new ZipFile(str);
        try {
            Map<String, Map<String, ZipEntry>> abiMap = new HashMap<>();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                // Only entries exactly three segments deep count: "lib/arm64-v8a/libfoo.so" gives
                // ABI "arm64-v8a" and name "libfoo.so", while "lib/libfoo.so" or "lib/a/b/c.so" is
                // skipped.
                if (!zipEntry.isDirectory() && zipEntry.getName().startsWith("lib/")) {
                    String[] split = zipEntry.getName().split("/");
                    if (split != null && split.length == 3) {
                        Map<String, ZipEntry> map = abiMap.get(split[1]);
                        if (map == null) {
                            map = new HashMap<>();
                            abiMap.put(split[1], map);
                        }
                        map.put(split[2], zipEntry);
                    }
                }
            }
            Map<String, ZipEntry> hashMap = new HashMap<>();
            // Earlier ABIs in strArr win. With {"armeabi-v7a", "armeabi"} and libfoo.so in both,
            // the armeabi-v7a copy is extracted; a library found only under armeabi is still taken
            // from there.
            for (String str3 : strArr) {
                Map<String, ZipEntry> map2 = abiMap.get(str3);
                if (map2 != null) {
                    for (Map.Entry<String, ZipEntry> entry : map2.entrySet()) {
                        if (!hashMap.containsKey(entry.getKey())) {
                            hashMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            for (Map.Entry<String, ZipEntry> entry2 : hashMap.entrySet()) {
                File file = new File(str2, entry2.getKey());
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    PackageService.copyStream(zipFile.getInputStream(entry2.getValue()), fileOutputStream);
                    fileOutputStream.close();
                    // Each library is made readable and executable by everyone but writable only
                    // by its owner.
                    file.setReadable(true, false);
                    file.setWritable(true, true);
                    file.setExecutable(true, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // The zip is closed in finally even when listing or copying throws; a single file's
            // IOException is only printed, and the loop goes on.
            zipFile.close();
        }
    }

    /**
     * Writes each signature's bytes to files "0", "1", ... in str, the layout readSignatures
     * expects, after wiping the directory. A null info or signature array gives false, and the
     * first failed write gives false with earlier files left in place. An empty array gives true
     * and an empty directory, which readSignatures then reads as null.
     */
    private static boolean writeSignatures(PackageInfo packageInfo, String str) {
        if (packageInfo == null || packageInfo.signatures == null) {
            return false;
        }
        prepareDirectory(str);
        int i = 0;
        for (Signature signature : packageInfo.signatures) {
            File file = new File(str, Integer.toString(i));
            try {
                DeviceUtils.writeBytes(file, signature.toByteArray());
                // The index advances only after a successful write, and a failure returns, so
                // written names stay contiguous from "0".
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the path of a .dex file in file2 named after file. "base.apk" gives "base.dex",
     * "a.b.jar" gives "a.b.dex" because only the last extension is replaced, "classes" gives
     * "classes.dex", and a name already ending in ".dex" is kept.
     */
    public static String getDexPath(File file, File file2) {
        String name = file.getName();
        if (!name.endsWith(".dex")) {
            int lastIndexOf = name.lastIndexOf(".");
            // The capacity is the kept prefix length plus the four characters of ".dex", which is
            // exactly the result length.
            name = lastIndexOf < 0 ? name + ".dex" : new StringBuilder(lastIndexOf + 4).append(name, 0, lastIndexOf).append(".dex").toString();
        }
        return new File(file2, name).getPath();
    }

    /**
     * Leaves an empty directory at str: a file there is deleted, a directory removed, and the path
     * then created with its parents. A null path does nothing.
     */
    private static void prepareDirectory(String str) {
        if (str != null) {
            File file = new File(str);
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                IOUtils.nativeRmDir(str);
            }
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * True only when both arrays are non-null, non-empty, the same length and equal position by
     * position. Order matters, so {A, B} against {B, A} is false; a null entry in the first array
     * is not compared.
     */
    private static boolean signaturesMatch(Signature[] signatureArr, Signature[] signatureArr2) {
        if (signatureArr != null && signatureArr2 != null && signatureArr.length != 0 && signatureArr2.length != 0 && signatureArr.length == signatureArr2.length) {
            for (int i = 0; i < signatureArr.length; i++) {
                if (signatureArr[i] != null && !signatureArr[i].equals(signatureArr2[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the parcel layout saveState writes: int version, int entry count, then for each entry
     * a key string, an int size and that many strings. A version above 1 or a short read leaves
     * the sets empty. Version 0 or below is read the same way and then rewritten as version 1. Any
     * exception is printed, and entries read before it are kept.
     */
    private void loadState() {
        File virtualFile = DAClientManager.getVirtualFile(PENDING_FILENAME);
        if (virtualFile.exists()) {
            Parcel obtain = Parcel.obtain();
            try {
                FileInputStream fileInputStream = new FileInputStream(virtualFile);
                // The whole file is read in one call into a buffer sized from its length.
                byte[] bArr = new byte[((int) virtualFile.length())];
                int read = fileInputStream.read(bArr);
                fileInputStream.close();
                if (read != bArr.length) {
                    return;
                }
                obtain.unmarshall(bArr, 0, bArr.length);
                // Reading must start from the beginning of the unmarshalled bytes, so the position
                // is reset first.
                obtain.setDataPosition(0);
                int readInt = obtain.readInt();
                // versions newer than 1 are not understood
                if (readInt > 1) {
                    return;
                }
                // Only a version of 0 or below needs rewriting; a file already at version 1 is
                // left as it is.
                boolean needsUpgrade = readInt <= 0;
                int readInt2 = obtain.readInt();
                for (int i = 0; i < readInt2; i++) {
                    String readString = obtain.readString();
                    int readInt3 = obtain.readInt();
                    Set<String> hashSet = new HashSet<>();
                    for (int i2 = 0; i2 < readInt3; i2++) {
                        hashSet.add(obtain.readString());
                    }
                    this.packageSets.put(readString, hashSet);
                }
                if (needsUpgrade) {
                    saveState();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                obtain.recycle();
            }
        }
    }

    /**
     * Writes the format version 1 that loadState accepts, followed by the entry count and the
     * entries. The parcel is recycled before any file I/O, even if serializing throws.
     */
    private void saveState() {
        Parcel obtain = Parcel.obtain();
        byte[] marshall;
        try {
            obtain.writeInt(1);
            // The lock keeps setPackageSet or uninstallPackage from changing the map while it is
            // being written out.
            synchronized (this.packageSets) {
                obtain.writeInt(this.packageSets.size());
                for (Map.Entry<String, Set<String>> entry : this.packageSets.entrySet()) {
                    obtain.writeString(entry.getKey());
                    Set<String> set = entry.getValue();
                    obtain.writeInt(set.size());
                    for (String writeString : set) {
                        obtain.writeString(writeString);
                    }
                }
            }
            marshall = obtain.marshall();
        } finally {
            obtain.recycle();
        }
        File virtualFile = DAClientManager.getVirtualFile(PENDING_FILENAME);
        try {
            // Mode "rws" makes each write reach the storage device, with its metadata, before
            // returning. A failure is only printed, and the sets in memory stay as they are.
            RandomAccessFile randomAccessFile = new RandomAccessFile(virtualFile.getPath(), "rws");
            randomAccessFile.write(marshall);
            randomAccessFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the signatures into a PackageInfo so writeSignatures can store them in the cache-dir
     * directory named after the package. installPackage and doInstall read that directory and,
     * when it holds signatures, use them in place of the apk's own. signatureArr must not be null.
     */
    public final boolean storeSignatures(String str, Signature[] signatureArr) {
        String cachedApkPath = getCachedApkPath(str);
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = str;
        packageInfo.signatures = new Signature[signatureArr.length];
        for (int i = 0; i < signatureArr.length; i++) {
            packageInfo.signatures[i] = signatureArr[i];
        }
        return writeSignatures(packageInfo, cachedApkPath);
    }

    /**
     * Returns the path <cacheDir>/<packageName>, which serves as the directory for the signature
     * files from storeSignatures.
     */
    private String getCachedApkPath(String str) {
        return new File(this.context.getCacheDir().getAbsolutePath(), str).getAbsolutePath();
    }
}
