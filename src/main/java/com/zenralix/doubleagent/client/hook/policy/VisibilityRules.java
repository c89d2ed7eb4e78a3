/*
 * Holds static package lists and per-caller rule maps, filled in the static initializer, and
 * offers predicates over them. Most predicates key on ClientProcess.getProviderAuthority(): it
 * selects the per-caller rule set, and it is compared with ClientProcess.getPackageName() and with
 * the queried package. Initializing this class reads PackageWhitelist.allGooglePackages, which
 * initializes that class first if it is not yet loaded. The only runtime change is
 * blockGmsPackage, which adds to the global blocked set.
 */
package com.zenralix.doubleagent.client.hook.policy;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class VisibilityRules {
    /**
     * Key is the authority of the calling process; the value is the packages blocked only for that
     * caller.
     */
    private static Map<String, Set<String>> blockedPackageRules = new HashMap<>();
    private static Set<String> blockedPackages = new HashSet<>();
    private static Set<String> excludedPackages = new HashSet<>();
    private static Set<String> exemptPackages = new HashSet<>();
    private static Map<String, Set<String>> exemptPackageRules = new HashMap<>();
    private static Set<String> googleHostPackages = new HashSet<>();
    private static Set<String> hiddenPackages = new HashSet<>();
    /**
     * Authority to an int mask tested bitwise by hasPackageFlag.
     */
    private static Map<String, Integer> packageFlagMasks = new HashMap<>();
    private static Map<String, Set<String>> packageIntentRules = new HashMap<>();
    private static Set<String> protectedIntentActions = new HashSet<>();
    private static Set<String> sharedPackages = new HashSet<>();

    static {
        addBlockedPackageRule("com.xiaomi.gamecenter.sdk.service", "com.xiaomi.channel");
        addExemptPackageRule("com.xiaomi.gamecenter.sdk.service", "com.xiaomi");
        addBlockedPackageRule("com.meizu.gamecenter.service", "com.meizu.account");
        addExemptPackageRule("com.meizu.gamecenter.service", "com.meizu.account");
        // SUPPORTED_64_BIT_ABIS exists only from API 21, so the SDK check comes first and
        // short-circuits on older devices.
        if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            addBlockedPackageRule("com.google.android.gms", "com.google.android.wearable.app");
            addBlockedPackageRule("com.google.android.gms", "com.google.android.wearable.app.cn");
        }
        addBlockedPackages("com.huawei.hwid", "com.wandoujia.phoenix2", "com.facebook.system", "com.facebook.appmanager");
        addExemptPackages("com.huawei.hwid", "com.wandoujia");
        addHiddenPackages("com.sec.knox.provider", "com.sec.knox.provider2");
        packageFlagMasks.put("com.tencent.mm", Integer.valueOf(5));
        packageFlagMasks.put("com.baidu.tieba", Integer.valueOf(5));
        packageFlagMasks.put("com.duoyi.shenwu", Integer.valueOf(5));
        packageFlagMasks.put("com.dimoo.renrenpinapp", Integer.valueOf(5));
        packageFlagMasks.put("com.funplus.familyfarm", Integer.valueOf(5));
        excludedPackages.add("jp.naver.line.android");
        addGoogleHostPackages("com.tencent.mm", "com.baidu.tieba", "com.duoyi.shenwu", "com.dimoo.renrenpinapp", "com.funplus.familyfarm");
        // Copies the union's current members; later changes to PackageWhitelist are not reflected
        // here.
        addGoogleHostPackages(PackageWhitelist.allGooglePackages.toArray(new String[0]));
        protectedIntentActions.add("com.google.android.gms.settings.SECURITY_SETTINGS");
        protectedIntentActions.add("android.app.action.ADD_DEVICE_ADMIN");
        protectedIntentActions.add("com.google.android.apps.plus.PRIVACY_SETTINGS");
        addPackageIntentRule("com.xiaomi.account", "android.intent.action.XIAOMI_ACCOUNT_AUTHORIZE");
    }

    private static void addBlockedPackages(String... strArr) {
        addToSet(blockedPackages, strArr);
    }

    private static void addExemptPackages(String... strArr) {
        addToSet(exemptPackages, strArr);
    }

    private static void addHiddenPackages(String... strArr) {
        addToSet(hiddenPackages, strArr);
    }

    private static void addGoogleHostPackages(String... strArr) {
        addToSet(googleHostPackages, strArr);
    }

    private static void addPackageIntentRule(String str, String... strArr) {
        addToRuleMap(packageIntentRules, str, strArr);
    }

    private static void addBlockedPackageRule(String str, String... strArr) {
        addToRuleMap(blockedPackageRules, str, strArr);
    }

    private static void addExemptPackageRule(String str, String... strArr) {
        addToRuleMap(exemptPackageRules, str, strArr);
    }

    public static boolean isBlockedPackage(String str) {
        String providerAuthority = ClientProcess.getProviderAuthority();
        // A process whose authority equals its own package name never blocks anything, and nor
        // does a query for the caller's own authority. Example: authority A, package name B and
        // query X in blockedPackages give true; a query for A gives false.
        return !TextUtils.equals(providerAuthority, ClientProcess.getPackageName()) && !TextUtils.equals(providerAuthority, str) && matchesRule(blockedPackages, blockedPackageRules, str);
    }

    public static boolean isExemptPackage(String str, boolean z) {
        // Needs the flag set and a non-empty name. Unlike isBlockedPackage, it does not compare
        // the query with the caller's authority.
        return z && !TextUtils.isEmpty(str) && !TextUtils.equals(ClientProcess.getProviderAuthority(), ClientProcess.getPackageName()) && matchesRule(exemptPackages, exemptPackageRules, str);
    }

    public static boolean isHiddenPackage(String str) {
        // A null map means only the global set is consulted.
        return matchesRule(hiddenPackages, null, str);
    }

    public static boolean isSharedPackage(String str) {
        return matchesRule(sharedPackages, null, str);
    }

    public static boolean hasPackageFlag(int i) {
        Integer num;
        // The mask is looked up only when a ClientProxy instance exists. With mask 5, i=1 gives
        // 5&1=1, so true; i=2 gives 0, so false; i=4 gives true.
        if (ClientProxy.getInstance() != null && (num = packageFlagMasks.get(ClientProcess.getProviderAuthority())) != null) {
            return (num.intValue() & i) != 0;
        }
        return false;
    }

    public static boolean isNotExcludedPackage() {
        // Returns true when no ClientProxy instance exists, as well as when the caller's authority
        // is not in the excluded set.
        return !(ClientProxy.getInstance() != null && excludedPackages.contains(ClientProcess.getProviderAuthority()));
    }

    public static boolean isGoogleHostBlocked(boolean z, String str) {
        // With z true, a Settings.System key is never blocked. Otherwise the result depends only
        // on whether the caller's authority is in googleHostPackages. Example: z false, any key,
        // authority listed gives true.
        return (!z || !SystemSettingKeys.isSystemSettingKey(str)) && ClientProxy.getInstance() != null && googleHostPackages.contains(ClientProcess.getProviderAuthority());
    }

    public static boolean isProtectedIntent(Intent intent) {
        // Null-safe for both the intent and its action; either one missing gives false.
        return (intent == null || intent.getAction() == null) ? false : protectedIntentActions.contains(intent.getAction());
    }

    public static boolean isPackageIntentBlocked(String str, Intent intent) {
        // Unlike isProtectedIntent, the intent must not be null here. The rule set is looked up by
        // the queried package, not by the caller's authority.
        if (intent.getAction() != null) {
            String providerAuthority = ClientProcess.getProviderAuthority();
            if (!TextUtils.equals(providerAuthority, ClientProcess.getPackageName()) && !TextUtils.equals(providerAuthority, str)) {
                Set<String> set = packageIntentRules.get(str);
                if (set != null) {
                    return set.contains(intent.getAction());
                }
            }
        }
        return false;
    }

    public static void blockGmsPackage() {
        // Adding to a set is idempotent, so repeated calls have no further effect.
        addToSet(blockedPackages, "com.google.android.gms");
    }

    private static void addToSet(Set<String> set, String... strArr) {
        // A null varargs array is ignored rather than failing.
        if (strArr != null) {
            for (String value : strArr) {
                set.add(value);
            }
        }
    }

    private static void addToRuleMap(Map<String, Set<String>> map, String str, String... strArr) {
        // The set is created on the first rule for a key, so later calls with the same key merge
        // into it.
        if (strArr != null) {
            Set<String> set = map.get(str);
            if (set == null) {
                set = new HashSet<>();
                map.put(str, set);
            }
            for (String value : strArr) {
                set.add(value);
            }
        }
    }

    // Matches either the global set or the per-caller rules keyed by the current process's authority.
    private static boolean matchesRule(Set<String> set, Map<String, Set<String>> map, String str) {
        boolean z = false;
        // The global set wins first; the per-caller set is consulted only on a miss. Example: a
        // caller with authority A and rule A to {B} matches B, while a caller with authority C
        // does not.
        if (set != null && set.contains(str)) {
            return true;
        }
        if (map != null) {
            Set<String> set2 = map.get(ClientProcess.getProviderAuthority());
            if (set2 != null) {
                z = set2.contains(str);
            }
        }
        return z;
    }
}
