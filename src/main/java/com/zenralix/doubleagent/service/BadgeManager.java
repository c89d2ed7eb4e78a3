/*
 * Keeps per-user badge counts keyed by package, saves them to a parcel-encoded file and pushes the
 * summed count to whichever launcher badge mechanism the device offers. loadBadges must run first:
 * it registers this object for package events and restores the saved maps, making user 0's map the
 * active one. setUserId may then switch the active map. badgeCounts is the same map object held in
 * userBadges for the active user, so a removal through a package callback changes the stored data
 * directly. Each callback that drops a package calls updateBadge with the new total, which
 * rewrites the file and then sends the badge update.
 */
package com.zenralix.doubleagent.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.SparseArray;

import com.zenralix.doubleagent.client.DAClientManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class BadgeManager implements PackageEventCallback {
    /**
     * Packages checked by hasLauncherInstalled; the field is static, so every construction
     * reassigns the same array.
     */
    private static String[] launcherPackages;
    ProcessManagerService host;
    /**
     * Active user's package-to-count map. Once loadBadges or setUserId picks one, it is the very
     * instance stored in userBadges, not a copy.
     */
    Map<String, Integer> badgeCounts;
    /**
     * All users' maps keyed by user id, written in full to the badge file on every updateBadge.
     */
    private SparseArray<Map<String, Integer>> userBadges;
    /**
     * Starts at -1, so until setUserId is called updateBadge stores the active map under key -1.
     */
    private int userId = -1;
    private PackageManager packageManager;
    /**
     * Registered with the host's alarm helper in loadBadges.
     */
    private LogSink observer = new LogSink(this);

    public BadgeManager(ProcessManagerService host) {
        this.host = host;
        this.badgeCounts = new HashMap<String, Integer>();
        this.userBadges = new SparseArray<Map<String, Integer>>();
        launcherPackages = new String[]{"com.tencent.qlauncher.lite", "com.tencent.qlauncher", "com.tencent.qqlauncher", "com.tencent.launcher"};
        this.packageManager = this.host.getContext().getPackageManager();
    }

    public final void loadBadges() {
        this.host.getAlarmHelper().addListener(this.observer);
        this.host.getPackageManager().addListener(this);
        // Cleared before reading, so a missing, short or unreadable file leaves no user maps,
        // while badgeCounts keeps whatever map it already held.
        this.userBadges.clear();
        File file = DAClientManager.getVirtualFile("badgemanager_user.ini");
        if (file.exists()) {
            Parcel parcel = Parcel.obtain();
            try {
                FileInputStream input = new FileInputStream(file);
                // The whole file is read in one call; a read returning fewer bytes than the file
                // length abandons the load without parsing.
                byte[] bytes = new byte[((int) file.length())];
                int size = input.read(bytes);
                input.close();
                if (size != bytes.length) {
                    return;
                }
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                // Layout matches what updateBadge writes: a user count, then for each user its id,
                // an entry count and that many string-int pairs.
                size = parcel.readInt();
                for (int i = 0; i < size; i++) {
                    int user = parcel.readInt();
                    int len = parcel.readInt();
                    Map<String, Integer> m = new HashMap<String, Integer>();
                    if (len > 0) {
                        for (int j = 0; j < len; j++) {
                            m.put(parcel.readString(), Integer.valueOf(parcel.readInt()));
                        }
                    }
                    this.userBadges.put(user, m);
                }
                // Only user 0's map becomes active here; other users' maps wait for setUserId.
                if (this.userBadges.get(0) != null) {
                    this.badgeCounts = this.userBadges.get(0);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                parcel.recycle();
            }
        }
    }

    /**
     * Sums every count in the active map, for example {a=3, b=5} gives 8; an empty or null map
     * gives 0.
     */
    private int totalBadgeCount() {
        int result = 0;
        if (this.badgeCounts != null) {
            for (Integer value : this.badgeCounts.values()) {
                result = value.intValue() + result;
            }
        }
        return result;
    }

    /**
     * Negative ids collapse to 0, so setUserId(-1) and setUserId(0) select the same map. The
     * switch happens only when the id differs from the current one and a map is stored for it.
     * Otherwise the current map stays active, and the next updateBadge saves it under the new id.
     */
    public final void setUserId(int id) {
        if (this.userId != id) {
            if (id < 0) {
                this.userId = 0;
            } else {
                this.userId = id;
            }
            if (this.userBadges.get(this.userId) != null) {
                this.badgeCounts = this.userBadges.get(this.userId);
            }
        }
    }

    /**
     * Saves every user's map, then reports count to the launcher. The count is clamped to 0..99,
     * e.g. -4 becomes 0 and 150 becomes 99.
     */
    void updateBadge(Context context, int count) {
        Intent intent;
        String className;
        boolean show = true;
        if (count <= 0) {
            count = 0;
        } else {
            count = Math.max(0, Math.min(count, 99));
        }
        // Puts the active map into userBadges before writing, since setUserId can leave it stored
        // under another id or not at all.
        this.userBadges.put(this.userId, this.badgeCounts);
        File file = DAClientManager.getVirtualFile("badgemanager_user.ini");
        Parcel parcel = Parcel.obtain();
        try {
            if (!(this.userBadges == null || this.userBadges.size() <= 0)) {
                // Same layout loadBadges reads: user count, then per user the id, entry count and
                // string-int pairs. A null map is written as zero entries.
                parcel.writeInt(this.userBadges.size());
                int i = 0;
                while (i < this.userBadges.size()) {
                    Map<String, Integer> badges = this.userBadges.valueAt(i);
                    parcel.writeInt(this.userBadges.keyAt(i));
                    if (badges == null) {
                        parcel.writeInt(0);
                    } else {
                        parcel.writeInt(badges.size());
                        for (Map.Entry<String, Integer> entry : badges.entrySet()) {
                            String key = entry.getKey();
                            int value = entry.getValue().intValue();
                            parcel.writeString(key);
                            parcel.writeInt(value);
                        }
                    }
                    i++;
                }
                // The file is overwritten in full on each call; a write failure is only printed,
                // and the launcher updates below still run.
                FileOutputStream output = new FileOutputStream(file);
                output.write(parcel.marshall());
                output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
        // This path needs one of the listed launcher packages installed and a launcher activity in
        // the caller's package. It sends the count as a string together with the package name.
        if (hasLauncherInstalled() && findLauncherActivity(context) != null) {
            intent = new Intent("com.tencent.qlauncher.action.ACTION_UPDATE_SHORTCUT");
            intent.putExtra("info_tips", String.valueOf(count));
            intent.putExtra("webappId", context.getPackageName());
            context.sendBroadcast(intent);
        }
        // The vendor provider is queried first, and only an existing row for this package is
        // updated. With no matching row nothing is inserted, so no count reaches that provider.
        if (hasLenovoLauncher()) {
            ContentValues cv = new ContentValues();
            className = findLauncherActivity(context);
            if (className != null) {
                cv.put("package", context.getPackageName());
                cv.put("class", className);
                cv.put("badgecount", Integer.valueOf(count));
                cv.put("extraData", "");
                Cursor c = context.getContentResolver().query(Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"), new String[]{"package", "class", "badgecount", "extraData"}, "package=?", new String[]{context.getPackageName()}, null);
                if (!(c == null || c.getCount() <= 0 || !c.moveToFirst())) {
                    context.getContentResolver().update(Uri.parse("content://com.lenovo.launcher.badge/lenovo_badges"), cv, "package=?", new String[]{context.getPackageName()});
                }
                if (c != null) {
                    c.close();
                }
            }
        }
        // Devices from the two manufacturers named here get no broadcast or provider call at all.
        // Others pick one path by manufacturer, falling back to the common BADGE_COUNT_UPDATE
        // broadcast.
        if (!Build.MANUFACTURER.equalsIgnoreCase("ZUK") && !Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            Bundle extra;
            if (Build.MANUFACTURER.equalsIgnoreCase("sony")) {
                // This path carries a show flag, which is false only for a zero count.
                if (count == 0) {
                    show = false;
                }
                className = findLauncherActivity(context);
                if (className != null) {
                    intent = new Intent();
                    intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", show);
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", className);
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
                    intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
                    context.sendBroadcast(intent);
                }
            } else if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                className = findLauncherActivity(context);
                if (className != null) {
                    intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                    intent.putExtra("badge_count", count);
                    intent.putExtra("badge_count_package_name", context.getPackageName());
                    intent.putExtra("badge_count_class_name", className);
                    context.sendBroadcast(intent);
                }
            } else if (Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                extra = new Bundle();
                className = findLauncherActivity(context);
                if (className != null) {
                    extra.putString("package", context.getPackageName());
                    extra.putString("class", className);
                    extra.putInt("badgenumber", count);
                    // The provider call has its own try, so a failing call only prints the error
                    // and the method ends normally.
                    try {
                        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                className = findLauncherActivity(context);
                if (className != null) {
                    intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                    intent.putExtra("badge_count", count);
                    intent.putExtra("badge_count_package_name", context.getPackageName());
                    intent.putExtra("badge_count_class_name", className);
                    context.sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Returns true at the first listed package that is installed. getPackageInfo throws
     * NameNotFoundException for a missing package, and the loop then moves to the next.
     */
    private boolean hasLauncherInstalled() {
        for (int i = 0; i < launcherPackages.length; i++) {
            try {
                if (this.packageManager.getPackageInfo(launcherPackages[i], 0) != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    /**
     * Installed-check for a single launcher package, false when it is not found.
     */
    private boolean hasLenovoLauncher() {
        boolean z = true;
        try {
            if (this.packageManager.getPackageInfo("com.lenovo.launcher", 0) == null) {
                z = false;
            }
            return z;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Finds the class name of the MAIN/LAUNCHER activity in the calling context's package, or
     * null. On null, every launcher path in updateBadge skips its update.
     */
    private static String findLauncherActivity(Context context) {
        PackageManager pcakageManager = context.getPackageManager();
        Intent cmp = new Intent("android.intent.action.MAIN");
        cmp.setPackage(context.getPackageName());
        cmp.addCategory("android.intent.category.LAUNCHER");
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY. If nothing matches with it, the lookup is
        // retried with no flags, so an activity without the DEFAULT category still counts.
        ResolveInfo rslv = pcakageManager.resolveActivity(cmp, 65536);
        if (rslv == null) {
            rslv = pcakageManager.resolveActivity(cmp, 0);
        }
        if (rslv == null || rslv.activityInfo == null) {
            return null;
        }
        return rslv.activityInfo.name;
    }

    /**
     * Install, remove, update and data-clear events leave counts untouched; only the enable,
     * disable and flagged enable/remove events clear a package's count.
     */
    @Override
    public final void onInstalled(int userId, String pkg) {
    }

    @Override
    public final void onEnabled(int userId, String pkg) {
        // Drops the package's count and pushes the recomputed total, e.g. {a=3, b=5} becomes {b=5}
        // and the launcher gets 5. Removing a package with no count still triggers the update.
        if (this.badgeCounts != null) {
            this.badgeCounts.remove(pkg);
        }
        updateBadge(this.host.getContext(), totalBadgeCount());
    }

    @Override
    public final void onRemoved(String pkg) {
    }

    @Override
    public final void onDisabled(String pkg) {
        // Same removal and refresh as onEnabled, so a disabled package stops adding to the total.
        if (this.badgeCounts != null) {
            this.badgeCounts.remove(pkg);
        }
        updateBadge(this.host.getContext(), totalBadgeCount());
    }

    @Override
    public final void onUpdated(String pkg) {
    }

    @Override
    public final void onInstalledWithFlag(int userId, String pkg, boolean newApk) {
    }

    @Override
    public final void onEnabledWithFlag(int userId, String pkg, boolean first) {
        // first is not consulted; every enable clears the count.
        if (this.badgeCounts != null) {
            this.badgeCounts.remove(pkg);
        }
        updateBadge(this.host.getContext(), totalBadgeCount());
    }

    @Override
    public final void onDataCleared(String pkg) {
    }

    @Override
    public final void onRemovedWithFlag(String pkg, boolean keepData) {
        // keepData is not consulted; the count is cleared either way.
        if (this.badgeCounts != null) {
            this.badgeCounts.remove(pkg);
        }
        updateBadge(this.host.getContext(), totalBadgeCount());
    }
}
