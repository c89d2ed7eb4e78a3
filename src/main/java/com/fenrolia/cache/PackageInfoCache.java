package com.fenrolia.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;

import com.fenrolia.model.PackageManagerDied;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * For each package, the other installed packages that a clone of it needs in the container: an app
 * built on Google Play services needs the services, their framework and the Play Store.
 */
public final class PackageInfoCache {
    private static final String[] GOOGLE_PACKAGES = {"com.google.android.gms", "com.google.android.gsf", "com.android.vending"};
    private static PackageInfoCache instance;
    private final Context context;
    private final Map<String, String[]> dependencies = new ConcurrentHashMap<>();

    private PackageInfoCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static synchronized PackageInfoCache getInstance(Context context) {
        if (instance == null) {
            instance = new PackageInfoCache(context);
        }
        return instance;
    }

    public final boolean isCached(String packageName) {
        return dependencies.containsKey(packageName);
    }

    public final String[] getCachedDependencies(String packageName) {
        return dependencies.get(packageName);
    }

    /**
     * Reads the package from the phone's package manager; null when it is not installed there.
     */
    public final String[] fetchDependencies(String packageName) throws PackageManagerDied {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            if (e.getCause() instanceof DeadObjectException) {
                throw new PackageManagerDied(e);
            }
            throw e;
        }
        boolean usesGoogle = info.applicationInfo != null && info.applicationInfo.metaData != null
                && info.applicationInfo.metaData.containsKey("com.google.android.gms.version")
                || info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains("com.google.android.c2dm.permission.RECEIVE");
        String[] result = new String[0];
        if (usesGoogle) {
            for (String dependency : GOOGLE_PACKAGES) {
                if (!dependency.equals(packageName)) {
                    result = Arrays.copyOf(result, result.length + 1);
                    result[result.length - 1] = dependency;
                }
            }
        }
        dependencies.put(packageName, result);
        return result;
    }
}
