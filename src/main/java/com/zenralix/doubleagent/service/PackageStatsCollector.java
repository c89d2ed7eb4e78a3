/*
 * Builds a PackageStats for one package in one user by measuring directories on disk. collectStats
 * measures the cache dirs first, derives data size as the whole data dir minus its cache, and
 * picks the code dirs by whether the owning PackageService reports the package installed. It then
 * adds the OBB dir, and when ProxyConfig.mergeSystemPackageStats is set it folds in figures from
 * PackageOpsProvider.
 */
package com.zenralix.doubleagent.service;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.IOUtils;
import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.provider.PackageOpsProvider;

import java.io.File;

final class PackageStatsCollector {
    private int userId;
    public String packageName;
    private PackageService owner;
    public IPackageStatsObserver observer;

    public PackageStatsCollector(PackageService owner, int userId, String packageName, IPackageStatsObserver observer) {
        this.owner = owner;
        this.userId = userId;
        this.packageName = packageName;
        this.observer = observer;
    }

    // Total size reported by a directory scan of the given path.
    private static long measureDirSize(String path) {
        // A one-element array lets the anonymous observer write the size back; a scan that never
        // reports code 1 leaves 0.
        final long[] result = new long[1];
        result[0] = 0;
        IOUtils.scanDir(new ScanObserverBase() {
            @Override // com.zenralix.doubleagent.utility.IScanObserver
            public void onResult(int code, long size) {
                if (code == 1) {
                    result[0] = size;
                }
            }
        }, path);
        return result[0];
    }

    public final PackageStats collectStats() {
        PackageStats packageStats = new PackageStats(this.packageName);
        packageStats.cacheSize = measureDirSize(DAClientManager.getPackageDataDir(this.userId, this.packageName) + "cache/");
        packageStats.externalCacheSize = measureDirSize(DAClientManager.getExternalPackageDir(this.userId, this.packageName) + "cache/");
        // Data size excludes the cache, so cacheSize must be set first; a 10 MB data dir holding a
        // 3 MB cache/ gives dataSize 7 MB.
        packageStats.dataSize = measureDirSize(DAClientManager.getPackageDataDir(this.userId, this.packageName)) - packageStats.cacheSize;
        packageStats.externalDataSize = measureDirSize(DAClientManager.getExternalPackageDir(this.userId, this.packageName)) - packageStats.externalCacheSize;
        // An installed package counts its install dir as code; otherwise code is the dex dir plus
        // the native library dir for Build.CPU_ABI.
        if (this.owner.isPackageInstalled(this.userId, this.packageName)) {
            packageStats.codeSize = measureDirSize(DAClientManager.getPackageInstallDir(this.packageName));
        } else {
            packageStats.codeSize = measureDirSize(DAClientManager.getDexDir(this.packageName)) + measureDirSize(DAClientManager.getNativeLibDir(this.packageName, Build.CPU_ABI));
            // SUPPORTED_64_BIT_ABIS exists only from API 21. Its first entry's native library dir
            // is added on top of the CPU_ABI one when the two ABIs differ.
            if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0 && !Build.SUPPORTED_64_BIT_ABIS[0].equals(Build.CPU_ABI)) {
                packageStats.codeSize += measureDirSize(DAClientManager.getNativeLibDir(this.packageName, Build.SUPPORTED_64_BIT_ABIS[0]));
            }
        }
        // OBB size comes from the shared external storage path for the package, not from a
        // DAClientManager directory.
        packageStats.externalObbSize = measureDirSize(new File(Environment.getExternalStorageDirectory(), "/Android/obb/" + this.packageName).getAbsolutePath());
        if (ProxyConfig.mergeSystemPackageStats) {
            PackageStats hostStats = PackageOpsProvider.getPackageStats(this.owner.context, this.userId, this.packageName);
            // The helper may be unreachable; the scan's own figures stand then.
            if (hostStats == null) {
                return packageStats;
            }
            // Cache and code sizes are summed with the helper's figures, but data sizes are
            // replaced by them; scan cache 3 plus helper 2 gives 5, while scan data 7 with helper
            // 5 gives 5.
            packageStats.cacheSize += hostStats.cacheSize;
            packageStats.externalCacheSize += hostStats.externalCacheSize;
            packageStats.dataSize = hostStats.dataSize;
            packageStats.externalDataSize = hostStats.externalDataSize;
            packageStats.codeSize += hostStats.codeSize;
        }
        return packageStats;
    }
}
