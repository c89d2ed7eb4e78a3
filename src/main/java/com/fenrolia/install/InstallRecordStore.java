/*
 * Reads and writes per-package install records through the install content provider, and installs
 * packages into the container together with their dependencies. Records keep a fastjson object
 * under the key "recordInfo" in the extras column, looked up by package name with SELECTION.
 * saveRecord chooses between update and insert based on hasRecord. syncInstalledApps first makes
 * sure dependency info is cached, installs the package for the current user, then recurses into
 * each dependency that resolves but is not yet installed.
 */
package com.fenrolia.install;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenrolia.DAApp;
import com.fenrolia.cache.PackageInfoCache;
import com.fenrolia.model.PackageManagerDied;
import com.fenrolia.model.RecordInfo;
import com.zenralix.doubleagent.service.PackageService;
import com.zenralix.doubleagent.service.ProcessManagerService;
import com.zenralix.doubleagent.utility.VirtualPackageManager;

import java.util.Arrays;

public final class InstallRecordStore {
    private static InstallRecordStore instance = null;
    /**
     * Selection string shared by the lookups; its single placeholder is filled with the package
     * name.
     */
    private static String SELECTION = android.support.v4.b.a.a_2.a("package_name = ? ", "");
    private Context context;
    private ContentResolver resolver;

    private InstallRecordStore() {
        this.context = DAApp.getInstance();
        this.resolver = this.context.getContentResolver();
    }

    public static synchronized InstallRecordStore getInstance() {
        InstallRecordStore installResolver;
        synchronized (InstallRecordStore.class) {
            if (instance == null) {
                instance = new InstallRecordStore();
            }
            installResolver = instance;
        }
        return installResolver;
    }

    /**
     * Checks only the package names visible to the current app user id, not every user in the
     * container.
     */
    public static boolean isInstalledInContainer(String packageName) {
        return Arrays.asList(ProcessManagerService.getInstance(DAApp.getInstance()).getPackageManager().getVisiblePackageNames(DAApp.getInstance().getUserId())).contains(packageName);
    }

    /**
     * Returns false only when installPackage reports a non-zero result for this package. The
     * results of the recursive calls for dependencies are ignored.
     */
    public static boolean syncInstalledApps(String packageName) {
        int i;
        boolean fakeInstallResult = true;
        DAApp app = DAApp.getInstance();
        PackageInfoCache cache = PackageInfoCache.getInstance(app);
        if (!cache.isCached(packageName)) {
            // Up to three attempts, stopping at the first non-null dependency list. A
            // PackageManagerDied failure is logged and counts as a used attempt.
            for (i = 0; i < 3; i++) {
                try {
                    if (cache.fetchDependencies(packageName) != null) {
                        break;
                    }
                } catch (PackageManagerDied e) {
                    e.printStackTrace();
                }
            }
        }
        PackageService service = ProcessManagerService.getInstance(app).getPackageManager();
        int userId = app.getUserId();
        if (service.installPackage(userId, packageName, null, "com.android.vending", 0, true, true, true) != 0) {
            fakeInstallResult = false;
        }
        String[] deps = null;
        cache = PackageInfoCache.getInstance(app);
        // Uses cached dependencies when present; otherwise one more fetch is tried, and a failure
        // leaves deps null so no dependencies are visited.
        if (cache.isCached(packageName)) {
            deps = cache.getCachedDependencies(packageName);
        } else {
            try {
                deps = cache.fetchDependencies(packageName);
            } catch (PackageManagerDied e2) {
                e2.printStackTrace();
            }
        }
        if (deps != null) {
            int length = deps.length;
            i = 0;
            while (i < length) {
                PackageInfo info;
                String dep = deps[i];
                try {
                    info = new VirtualPackageManager(app).getPackageInfo(dep, 0);
                } catch (PackageManager.NameNotFoundException e3) {
                    info = null;
                }
                // A dependency is installed only when its package info resolves and it is not
                // already installed for this user. A NameNotFoundException counts as not
                // resolvable.
                if (!(info == null || service.isInstalled(userId, dep))) {
                    syncInstalledApps(dep);
                }
                i++;
            }
        }
        return fakeInstallResult;
    }

    /**
     * Returns null when there is no row, the extras are missing, or any parsing or query exception
     * occurs.
     */
    public static RecordInfo getRecordInfo(String packageName) {
        try {
            JSONObject extraInfo = queryExtras(packageName);
            if (extraInfo != null) {
                return (RecordInfo) extraInfo.getObject("recordInfo", RecordInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty package name returns null without querying. Only the first matching row is read,
     * and the cursor is closed on every path.
     */
    private static JSONObject queryExtras(String packageName) {
        JSONObject jSONObject = null;
        if (!TextUtils.isEmpty(packageName)) {
            Cursor cursor = null;
            try {
                cursor = DAApp.getInstance().getContentResolver().query(InstallContract.CONTENT_URI, new String[]{"extras"}, SELECTION, new String[]{packageName}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    jSONObject = JSONObject.parseObject(cursor.getString(cursor.getColumnIndex("extras")));
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return jSONObject;
    }

    /**
     * True when the lookup finds at least one row. An empty name, a null cursor or a query
     * exception gives false.
     */
    private boolean hasRecord(String packageName) {
        boolean z = false;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = this.resolver.query(InstallContract.CONTENT_URI, null, SELECTION, new String[]{packageName}, null);
            if (!(cursor == null || cursor.getCount() <= 0 || cursor == null)) {
                cursor.close();
                return true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return z;
    }

    /**
     * Returns the number of rows updated for an existing record, or 1 for a successful insert and
     * 0 when the provider returns null; for example, a rejected insert yields 0. The extras column
     * is written only when record is non-null.
     */
    public final int saveRecord(String packageName, RecordInfo record) {
        int updated = 1;
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("packageName can not be null");
        }
        ContentValues contentValues;
        if (getInstance().hasRecord(packageName)) {
            contentValues = new ContentValues(6);
            if (record != null) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("recordInfo", record);
                contentValues.put("extras", jSONObject.toJSONString());
            }
            if (TextUtils.isEmpty(packageName)) {
                throw new NullPointerException("packageName can not be null");
            }
            updated = this.resolver.update(InstallContract.CONTENT_URI, contentValues, SELECTION, new String[]{packageName});
        } else {
            contentValues = new ContentValues();
            contentValues.put("package_name", packageName);
            if (record != null) {
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("recordInfo", record);
                contentValues.put("extras", jSONObject2.toJSONString());
            }
            if (this.resolver.insert(InstallContract.CONTENT_URI, contentValues) == null) {
                updated = 0;
            }
        }
        return updated;
    }


    /**
     * Removes every row whose package_name equals the argument and sends no result back.
     */
    public final void removeRecord(String packageName) {
        this.resolver.delete(InstallContract.CONTENT_URI, android.support.v4.b.a.a_2.a("package_name = ?", ""), new String[]{packageName});
    }
}
