/*
 * Static settings set by the class initializer: proxy class names, a package-to-integer map,
 * allowed MIME type prefixes, count limits, 64-bit helper names and boolean switches. The
 * non-final fields can be reassigned by other code after loading, so the values set here are only
 * starting values.
 */
package com.zenralix.doubleagent.config;

import com.zenralix.doubleagent.client.proxy.ActivityProxy;
import com.zenralix.doubleagent.client.proxy.DialogProxy;
import com.zenralix.doubleagent.client.proxy.ServiceProxy;
import com.zenralix.doubleagent.service.proxy.JobProxy;
import com.zenralix.doubleagent.service.proxy.PendingIntentActivityProxy;
import com.zenralix.doubleagent.service.proxy.PendingIntentReceiverProxy;
import com.zenralix.doubleagent.service.proxy.PendingIntentServiceProxy;
import com.zenralix.doubleagent.service.proxy.ShortcutProxy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class ProxyConfig {
    public static int maxCount;
    /**
     * Each of these three names is a proxy class's binary name plus "$P", the form Java uses for a
     * nested class named P inside that class.
     */
    public static final String activityProxyName;
    public static final String dialogProxyName;
    public static final String serviceProxyName;
    /**
     * Always the same string as serviceProxyName, since both are final and set once.
     */
    public static final String serviceProxyAlias;
    public static String appDataDirName;
    /**
     * The job, pending-intent and shortcut proxy names use the class names unchanged, without the
     * "$P" suffix.
     */
    public static final String jobProxyName;
    public static final String pendingActivityProxyName;
    public static final String pendingServiceProxyName;
    public static final String pendingReceiverProxyName;
    public static final String shortcutProxyName;
    public static String parallelMode;
    /**
     * Filled below with three package names mapped to fixed integers; get for any other package
     * returns null.
     */
    public static Map<String, Integer> packageIconResMap;
    /**
     * Holds "image/", "video/" and "audio/", each the leading part of a MIME type string.
     */
    public static Set<String> allowedMimePrefixes;
    public static boolean flagO;
    public static boolean flagP;
    public static boolean flagQ;
    public static boolean flagR;
    public static int maxProcessCount;
    public static boolean flagT;
    public static String parallelSuffix;
    public static String helper64BitPackage;
    public static String helper64BitName;
    public static boolean flagX;
    /**
     * Starts at -1, outside the 0 to 99 range that DeviceUtils.isValidIndex accepts.
     */
    public static int defaultIndex;
    // Set at engine start: whether the signed 64-bit helper app is installed (it runs slots 50 to
    // 99), its uid, and whether the device counts as low on memory.
    public static boolean native64BitHelper;
    public static int helper64BitUid;
    public static boolean lowMemoryMode;
    // Switches that no start-up code turns on; each keeps its default.
    public static boolean keepAliveEnabled;
    public static boolean mergeSystemPackageStats;
    public static boolean debug;
    public static boolean enabled;
    public static boolean playStoreEnabled;
    public static boolean restrictionsDisabled;
    public static boolean secondaryProcess;

    static {
        maxCount = 50;
        activityProxyName = ActivityProxy.class.getName() + "$P";
        dialogProxyName = DialogProxy.class.getName() + "$P";
        serviceProxyName = ServiceProxy.class.getName() + "$P";
        serviceProxyAlias = ProxyConfig.serviceProxyName;
        TimeUnit.HOURS.toMillis(8);
        appDataDirName = "doubleagent";
        jobProxyName = JobProxy.class.getName();
        pendingActivityProxyName = PendingIntentActivityProxy.class.getName();
        pendingServiceProxyName = PendingIntentServiceProxy.class.getName();
        pendingReceiverProxyName = PendingIntentReceiverProxy.class.getName();
        shortcutProxyName = ShortcutProxy.class.getName();
        parallelMode = "parallel";
        packageIconResMap = new HashMap<String, Integer>();
        allowedMimePrefixes = new HashSet<String>();
        ProxyConfig.packageIconResMap.put("com.tencent.mm", 2131034217);
        ProxyConfig.packageIconResMap.put("com.facebook.katana", 2131034211);
        ProxyConfig.packageIconResMap.put("com.instagram.android", 2131034214);
        ProxyConfig.allowedMimePrefixes.add("image/");
        ProxyConfig.allowedMimePrefixes.add("video/");
        ProxyConfig.allowedMimePrefixes.add("audio/");
        // These repeat the boolean default of false, so the flags stay false until other code sets
        // them.
        ProxyConfig.flagO = false;
        ProxyConfig.flagP = false;
        ProxyConfig.flagQ = false;
        ProxyConfig.flagR = false;
        ProxyConfig.maxProcessCount = 16;
        ProxyConfig.flagT = false;
        ProxyConfig.parallelSuffix = "(Parallel)";
        ProxyConfig.helper64BitPackage = "com.zenralix.multidroid64bit";
        ProxyConfig.helper64BitName = "doubleagent_64bit_helper";
        ProxyConfig.flagX = false;
        ProxyConfig.defaultIndex = -1;
    }
}
