/*
 * Content provider whose call method runs package file operations in the process that hosts it.
 * Static helpers build the argument Bundle and invoke the provider through the content URI derived
 * from ProxyConfig.helper64BitName. The supported methods measure a package's cache, data and code
 * sizes, move a package's data aside and delete it, kill processes by pid, pre-compile dex files,
 * and kill orphaned processes. Query, insert, update, delete and getType do nothing. The helpers
 * print and swallow exceptions, so they fail quietly, and getPackageStats then returns null.
 */
package com.zenralix.doubleagent.service.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.IOUtils;
import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.packages.PackageRegistry;

import dalvik.system.DexFile;

import java.io.File;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public final class PackageOpsProvider extends ContentProvider {
	private static Uri uri = Uri.parse(new StringBuilder()
			.append("content://").append(ProxyConfig.helper64BitName).toString());

	@Override
	public final boolean onCreate() {
		return true;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public final String getType(Uri uri) {
		return null;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	/**
	 * Dispatches on the method string. Every method except getPackageSize returns null, as do
	 * unknown methods, and a null extras Bundle throws before any work is done.
	 */
	@Override
	public final Bundle call(String method, String arg, Bundle extras) {
		Bundle result = null;
		if ("getPackageSize".equals(method)) {
			int vuid = extras.getInt("vuid");
			String packageName = extras.getString("package");
			PackageStats stats = new PackageStats(packageName);
			long cacheSize = sizeOf(new StringBuilder()
					.append(DAClientManager.getPackageDataDir(vuid, packageName)).append("cache/").toString());
			stats.cacheSize = cacheSize;
			long extCacheSize = sizeOf(new StringBuilder()
					.append(DAClientManager.getExternalPackageDir(vuid, packageName)).append("cache/").toString());
			stats.externalCacheSize = extCacheSize;
			// Data size is the whole data directory minus its cache, so 10,000 bytes in total with
			// 2,000 under cache/ gives a dataSize of 8,000. sizeOf counts a directory as 0 when no
			// scan result comes with status 1.
			stats.dataSize = (sizeOf(DAClientManager.getPackageDataDir(vuid, packageName)) - cacheSize);
			stats.externalDataSize = (sizeOf(DAClientManager.getExternalPackageDir(vuid, packageName)) - extCacheSize);
			// Code size comes from a .dex file beside the APK path, found by replacing .apk with
			// .dex; if that file is absent, codeSize keeps its default.
			File codeFile = new File(DAClientManager.getApkPath(packageName).replace(".apk", ".dex"));
			if (codeFile.exists()) {
				stats.codeSize = codeFile.length();
			}
			result = new Bundle();
			result.putParcelable("stats", stats);
		} else if ("clearData".equals(method)) {
			result = handleClearData(extras);
		} else if ("forceStop".equals(method)) {
			result = handleForceStop(extras);
		} else if ("optimize".equals(method)) {
			result = handleOptimize(extras);
		} else if ("killOrphans".equals(method)) {
			boolean killAll = extras.getBoolean("kill_all");
			IOUtils.killOrphans(killAll);
		}
		return result;
	}

	/**
	 * Clears a package's data by renaming its internal and external data directories into the
	 * temporary directories, then deleting the renamed copies. The original paths are therefore
	 * freed at once, even when deletion runs on a background thread. A name that fails
	 * isPackageName stops the method before any path is built.
	 */
	private static Bundle handleClearData(Bundle arg) {
		int vuid = arg.getInt("vuid");
		String packageName = arg.getString("package");
		boolean isAsync = arg.getBoolean("async");
		if (!isPackageName(packageName)) {
			return null;
		}
		String dataDir = DAClientManager.getPackageDataDir(vuid, packageName);
		String extDataDir = DAClientManager.getExternalPackageDir(vuid, packageName);
		String tmpDir = DAClientManager.getTempDir();
		String extTmpDir = DAClientManager.getExternalTempDir();
		File file = new File(tmpDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(extTmpDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Pick a name that is free in both temporary directories
		String tmpFilename;
		// The name is built from the package, 0, the current millis, rb and a random number below
		// 1000, for example com.example_0_<millis>_rb_42; a clash in either directory loops for a
		// new name.
		do {
			tmpFilename = String.format("%s_%d_%d_%s_%d", packageName, 0, System.currentTimeMillis(),
					"rb", new Random().nextInt(1000));
		} while ((new File(tmpDir, tmpFilename).exists())
				|| (new File(extTmpDir, tmpFilename).exists()));
		File tmpFile = new File(tmpDir, tmpFilename);
		File extTmpFile = new File(extTmpDir, tmpFilename);
		new File(dataDir).renameTo(tmpFile);
		new File(extDataDir).renameTo(extTmpFile);
		Runnable task = new Runnable() {
			@Override
			public final void run() {
				IOUtils.nativeRmDir(tmpFile.getAbsolutePath());
				IOUtils.nativeRmDir(extTmpFile.getAbsolutePath());
			}
		};
		// With async the call returns before the deletion finishes; otherwise it blocks until both
		// trees are removed.
		if (isAsync) {
			new Thread(task).start();
		} else {
			task.run();
		}
		return null;
	}

	/**
	 * Pairs apk[i] with pkg[i], so pkg must be at least as long as apk. Entries with an invalid
	 * package name are skipped. Loading each APK as a DexFile with an output path in the
	 * per-package legacy directory writes the optimized output there, and the DexFile is closed at
	 * once. A failure on one entry is printed and the loop goes on.
	 */
	private static Bundle handleOptimize(Bundle arg) {
		String[] apk = arg.getStringArray("apk");
		String[] pkg = arg.getStringArray("package");
		for (int i = 0; i < apk.length; i++) {
			if (!isPackageName(pkg[i])) {
				continue;
			}
			File dir = new File(DAClientManager.getLegacyAppDir(pkg[i]));
			dir.mkdirs();
			String dexPath = PackageRegistry.getDexPath(new File(apk[i]), dir);
			try {
				DexFile dexFile = DexFile.loadDex(apk[i], dexPath, 0);
				dexFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The pid extra is a single Integer when sent by forceStop and an int array when sent by
	 * forceStopPids; a missing pid or any other type kills nothing.
	 */
	private static Bundle handleForceStop(Bundle arg) {
		Object pidObj = arg.get("pid");
		if (pidObj != null) {
			if ((pidObj instanceof Integer)) {
				int pid = ((Integer) pidObj).intValue();
				Process.killProcess(pid);
			} else if ((pidObj instanceof int[])) {
				int[] pids = (int[]) pidObj;
				for (int one : pids) {
					Process.killProcess(one);
				}
			}
		}
		return null;
	}

	/**
	 * Rejects names that would not stay a single path segment when joined to a directory: null,
	 * empty, . and .., anything with a separator, and anything with a NUL character.
	 */
	private static boolean isPackageName(String name) {
		return name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
				&& name.indexOf('\0') < 0;
	}

	/**
	 * Keeps the result reported with status 1 in a one-element array that the anonymous observer
	 * can write to; if no such report arrives before scanDir returns, the method returns 0.
	 */
	private static long sizeOf(String path) {
		long[] size = { 0L };
		IOUtils.scanDir(new ScanObserver() {
			@Override
			public final void onResult(int status, long result) {
				if (status == 1) {
					size[0] = result;
				}
			}
		}, path);
		return size[0];
	}

	public static PackageStats getPackageStats(Context context, int vuid,
			String packageName) {
		PackageStats stats = null;
		Bundle arg = new Bundle();
		arg.putInt("vuid", vuid);
		arg.putString("package", packageName);
		try {
			Bundle extras = android.support.v4.b.a.a_2.a(context, uri, "getPackageSize", arg);
			if (extras != null) {
				stats = (PackageStats) extras.getParcelable("stats");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stats;
	}

	public static void clearData(Context context, int vuid,
			String packageName, boolean async) {
		Bundle arg = new Bundle();
		arg.putInt("vuid", vuid);
		arg.putString("package", packageName);
		arg.putBoolean("async", async);
		try {
			android.support.v4.b.a.a_2.a(context, uri, "clearData", arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void forceStop(Context context, int pid) {
		Bundle arg = new Bundle();
		arg.putInt("pid", pid);
		try {
			android.support.v4.b.a.a_2.a(context, uri, "forceStop", arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void forceStopPids(Context context, Set<Integer> pids) {
		Bundle arg = new Bundle();
		// Copies the set into an int array in iteration order, so handleForceStop receives the
		// array form.
		int[] pidArray = new int[pids.size()];
		int i = 0;
		for (Iterator<Integer> it = pids.iterator(); it.hasNext(); i++) {
			int pid = ((Integer) it.next()).intValue();
			pidArray[i] = pid;
		}
		arg.putIntArray("pid", pidArray);
		try {
			android.support.v4.b.a.a_2.a(context, uri, "forceStop", arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void optimize(Context context, String[] apk, String[] pkg) {
		Bundle arg = new Bundle();
		arg.putStringArray("apk", apk);
		arg.putStringArray("package", pkg);
		try {
			android.support.v4.b.a.a_2.a(context, uri, "optimize", arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void killOrphans(Context context, boolean killAll) {
		Bundle arg = new Bundle();
		arg.putBoolean("kill_all", killAll);
		try {
			android.support.v4.b.a.a_2.a(context, uri, "killOrphans", arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
