/*
 * Builds fixed sets and a flag map of package names once, in the static initializer, and answers
 * membership queries over them. Other code also reads the public collections directly. The
 * initializer's order matters: the combined set and the flag map are filled from the two source
 * sets, so those must be complete first. The Play Store setting is read once at class load, while
 * the restriction switch is read on every call.
 */
package com.zenralix.doubleagent.client.hook.policy;

import com.zenralix.doubleagent.config.ProxyConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PackageWhitelist {
    /**
     * Union of googleServicePackages and playStorePackages. VisibilityRules copies it during its
     * own class initialization, so entries added here later do not reach that copy.
     */
    public static Set<String> allGooglePackages = new HashSet<>();
    public static Set<String> googleServicePackages = new HashSet<>();
    public static Set<String> marketPackages = new HashSet<>();
    public static Set<String> mobileQqPackages = new HashSet<>();
    /**
     * Package name to Boolean. Entries start false for the two listed service packages and for
     * every Google service package, and true for the store packages when enabled. A later put for
     * the same name replaces the earlier value.
     */
    public static Map<String, Boolean> packageFlags = new HashMap<>();
    public static Set<String> packageBroadcastActions = new HashSet<>();
    public static Set<String> playStorePackages = new HashSet<>();
    /**
     * Private and reached only through isRestrictedPackage, so the ProxyConfig switch always
     * applies to it.
     */
    private static Set<String> restrictedPackages = new HashSet<>();
    public static Set<String> sharedUidPackages = new HashSet<>();
    // Packages whose notification views are kept as posted.
    public static Set<String> noRebuildPackages = new HashSet<>();

    static {
        packageFlags.put("com.xiaomi.gamecenter.sdk.service", Boolean.valueOf(false));
        packageFlags.put("com.meizu.gamecenter.service", Boolean.valueOf(false));
        playStorePackages.add("com.android.vending");
        playStorePackages.add("com.google.android.play.games");
        playStorePackages.add("com.google.android.wearable.app");
        playStorePackages.add("com.google.android.wearable.app.cn");
        googleServicePackages.add("com.google.android.gsf");
        googleServicePackages.add("com.google.android.gms");
        googleServicePackages.add("com.google.android.gsf.login");
        googleServicePackages.add("com.google.android.backuptransport");
        googleServicePackages.add("com.google.android.backup");
        googleServicePackages.add("com.google.android.configupdater");
        googleServicePackages.add("com.google.android.syncadapters.contacts");
        googleServicePackages.add("com.google.android.feedback");
        googleServicePackages.add("com.google.android.onetimeinitializer");
        googleServicePackages.add("com.google.android.partnersetup");
        googleServicePackages.add("com.google.android.setupwizard");
        googleServicePackages.add("com.google.android.syncadapters.calendar");
        // addAll copies the members present at call time, so both source sets must already be
        // filled; moved earlier, the union would miss entries.
        allGooglePackages.addAll(googleServicePackages);
        allGooglePackages.addAll(playStorePackages);
        // Must run after googleServicePackages and playStorePackages are filled, since it iterates
        // them.
        initPackageFlags();
        marketPackages.add("com.dewmobile.kuaiya");
        marketPackages.add("com.qihoo.appstore");
        marketPackages.add("com.feiniu.market");
        sharedUidPackages.add("com.google.uid.shared");
        mobileQqPackages.add("com.tencent.mobileqq");
        restrictedPackages.add("com.tencent.mobileqq");
        restrictedPackages.add("com.tencent.mm");
        restrictedPackages.add("com.immomo.momo");
        restrictedPackages.add("com.tencent.qqlite");
        restrictedPackages.add("com.whatsapp");
        restrictedPackages.add("com.facebook.katana");
        restrictedPackages.add("com.tencent.minihd.qq");
        restrictedPackages.add("jp.naver.line.android");
        restrictedPackages.add("com.alibaba.android.rimet");
        restrictedPackages.add("com.tencent.mobileqqi");
        restrictedPackages.add("com.xiaomi.shop");
        packageBroadcastActions.add("android.intent.action.PACKAGE_ADDED");
        packageBroadcastActions.add("android.intent.action.PACKAGE_REMOVED");
        packageBroadcastActions.add("android.intent.action.PACKAGE_FIRST_LAUNCH");
    }

    private static void initPackageFlags() {
        for (String packageName : googleServicePackages) {
            packageFlags.put(packageName, Boolean.valueOf(false));
        }
        // Read during class initialization only; changing ProxyConfig.playStoreEnabled afterwards
        // does not change the map.
        if (ProxyConfig.playStoreEnabled) {
            for (String packageName : playStorePackages) {
                packageFlags.put(packageName, Boolean.valueOf(true));
            }
        }
    }

    public static boolean isGooglePackage(String str) {
        // An exact, case-sensitive match against the union; a null name gives false because the
        // set holds no null.
        return allGooglePackages.contains(str);
    }

    public static boolean isRestrictedPackage(String str) {
        // With restrictions disabled, every package, including the listed ones, is reported
        // unrestricted.
        return ProxyConfig.restrictionsDisabled ? false : restrictedPackages.contains(str);
    }
}
