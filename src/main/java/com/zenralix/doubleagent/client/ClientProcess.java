/*
 * Holds the per-process state of a hosted app process in a static singleton and fetches its
 * configuration from the host through a content provider call. createInstance must run first,
 * because every static getter except getContext reads the instance without a null check. init and
 * attachBaseContext mark the process initialized using the host package's own name. initProcess
 * instead asks the provider for a DAClientConfig and, on success, wires up the proxy, service and
 * hook layers. The ClientHelper entry points each check initialization and then forward to
 * ClientProxy or ServiceManager.
 */
package com.zenralix.doubleagent.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.vendor.accounts.AccountStore;
import com.zenralix.doubleagent.client.badger.SyncManager;
import com.zenralix.doubleagent.client.hook2.ServiceHookInstaller;
import com.zenralix.doubleagent.client.hook.policy.ComponentIntentRecord;
import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;
import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.DAClientConfig;
import com.zenralix.doubleagent.service.DAUser;
import com.zenralix.doubleagent.service.PendingResultInfo;
import com.zenralix.doubleagent.service.ResourceCache;

import mirror.android.app.ActivityThread;
import mirror.android.ddm.AppNameRef;
import mirror.android.os.ProcessRef;

import java.util.List;

public final class ClientProcess extends ClientHelper {
    /**
     * Replaced on every createInstance call. Calling a getter below before the first call throws
     * NullPointerException.
     */
    private static ClientProcess instance = null;

    private String processName;
    private int virtualPid;
    private int userId;
    private String packageName;
    private String currentPackage;
    private String providerAuthority;
    private boolean started;
    /**
     * initProcess, restartProcess, isInitialized and ensureInitialized access this under
     * synchronized(this). init and attachBaseContext set it without the lock.
     */
    private volatile boolean initialized;
    private DAUser user;
    private Object activityThread;
    /**
     * Overwritten from the enabled argument of setProcessInfo. When it is false, the GMS
     * visibility rule is applied.
     */
    private boolean mainProcess = true;
    private Context context;
    /**
     * Set by initProcess when the config's processName differs from its dataDir. It is never
     * reset.
     */
    private boolean packageChanged = false;

    /**
     * A negative virtual pid skips capturing the current ActivityThread, so getActivityThread then
     * returns null.
     */
    public static ClientProcess createInstance(int virtualPid) {
        instance = new ClientProcess(virtualPid);
        if (virtualPid >= 0) {
            instance.activityThread = ActivityThread.currentActivityThread.invoke();
        }
        return instance;
    }

    public static ClientProcess getInstance() {
        return instance;
    }

    private ClientProcess(int virtualPid) {
        this.virtualPid = virtualPid;
    }

    /**
     * Initializes with the host's package name as both the process and the package name, a user id
     * and pid of -1, no provider authority and enabled true. Because the user id is -1,
     * setProcessInfo does not rename the process.
     */
    public final void init(Context context) {
        this.context = context;
        currentPackage = context.getPackageName();
        setProcessInfo(-1, -1, context.getPackageName(), context.getPackageName(), null, true);
        ResourceCache.init(context.getApplicationContext());
        initialized = true;
    }

    /**
     * Does the same as init, except that it neither stores the context nor sets up ResourceCache,
     * so getContext stays null unless something else sets it.
     */
    public final void attachBaseContext(Context context) {
        currentPackage = context.getPackageName();
        setProcessInfo(-1, -1, context.getPackageName(), context.getPackageName(), null, true);
        initialized = true;
    }

    /**
     * Returns true at once if the process is already initialized. Otherwise it calls the host
     * provider method with the virtual pid, the optional identity triple and a DAClientInfo for
     * this OS pid, and applies the config the host sends back. The whole exchange holds the
     * instance lock, so concurrent callers wait and then see the result.
     */
    public final boolean initProcess(Context context, int userId, String packageName, String processName) {
        synchronized (this) {
            if (!this.initialized) {
                Uri uri = Uri.parse("content://" + ProxyConfig.appDataDirName);
                Bundle bundle = new Bundle();
                bundle.putInt("vpid", virtualPid);

                // The triple is sent only when the user id is non-negative and both names are
                // non-null. For example, a user id of -1 sends only vpid and info.
                if (userId >= 0 && processName != null && packageName != null) {
                    bundle.putInt("vuid", userId);
                    bundle.putString("process_name", processName);
                    bundle.putString("package_name", packageName);
                }

                bundle.putParcelable("info", new DAClientInfo(android.os.Process.myPid(), instance));
                Bundle result = android.support.v4.b.a.a_2.a(context, uri, "_doubleagent_|_initprocess_", bundle);
                DAClientConfig config = null;
                if (result != null) {
                    // Lets the parcelable config be unmarshalled with this app's classes.
                    result.setClassLoader(context.getClassLoader());
                    // An err_code of -1 ends the process at once. A missing key defaults to 0, and
                    // the config is read instead.
                    if (result.getInt("err_code", 0) == -1) {
                        System.exit(0);
                    } else {
                        config = result.getParcelable("config");
                    }
                }
                if (config != null) {
                    // Setup runs in this order and stops at the first exception. Only a setup that
                    // reaches its end marks the process initialized; after a failure initProcess
                    // returns false and the next call asks again.
                    try {
                        if (config.capabilities != null){
                            DAClientManager.setCapabilities(config.capabilities);
                        }
                        // TextUtils.equals treats two null values as equal, so packageChanged
                        // stays false in that case.
                        if (!TextUtils.equals(config.processName, config.dataDir)) {
                            packageChanged = true;
                        }
                        currentPackage = config.dataDir;
                        this.user = config.user;
                        this.context = context;
                        android.support.v4.b.a.a_2.d(context, ProxyConfig.appDataDirName);
                        setProcessInfo(config.userId, config.flags, config.packageName, config.processName, config.apkPath, config.enabled);
                        ClientProxy.install(context, config.notificationService);
                        ServiceCache.getInstance().setServiceManager(config.appService);
                        DAClientManager.init(config.jobService);
                        ServiceManager.init(context);
                        AccountStore.init(config.accountService);
                        SyncManager.init(config.alarmService);
                        ServiceHookInstaller.installHooks(context);
                        ClientProxy.getInstance().hookProviders(context);
                        // When the notification service binder dies, ProcessDeathRecipient exits
                        // this process.
                        config.notificationService.asBinder().linkToDeath(new ProcessDeathRecipient(), 0);
                        ComponentIntentRecord.installSelectorProvider();
                        this.initialized = true;
                    } catch (Exception ignored) {
                    }
                }
            }

            return this.initialized;
        }
    }

    /** The engine asked for a new start: the next initialize asks the host for the configuration again. */
    public final void restartProcess() {
        synchronized (this) {
            this.initialized = false;
        }
    }

    public final void initialize() {
        // Retries initProcess with the stored fields. providerAuthority is passed as the
        // packageName argument, so the identity triple is sent only if that field is non-null.
        initProcess(context, userId, providerAuthority, processName);
    }

    public final boolean isInitialized() {
        synchronized (this) {
            return initialized;
        }
    }

    /**
     * Asks the host provider to resolve an intent for user vuid. It returns the intent sent back,
     * or null when no bundle or no intent comes back.
     */
    public static Intent startActivity(Context context, int vuid, Intent intent) {
        Uri uri = Uri.parse("content://" + ProxyConfig.appDataDirName);
        Bundle bundle = new Bundle();
        bundle.putInt("vuid", vuid);
        bundle.putParcelable("intent", intent);
        Bundle result = android.support.v4.b.a.a_2.a(context, uri, "_doubleagent_|_start_activity_", bundle);
        intent = null;
        if (result != null) {
            result.setClassLoader(context.getClassLoader());
            intent = result.getParcelable("intent");
        }
        return intent;
    }

    /**
     * Sends the intent to the host provider for user vuid and ignores any reply.
     */
    public static void startService(Context context, int vuid, Intent intent) {
        Uri uri = Uri.parse("content://" + ProxyConfig.appDataDirName);
        Bundle bundle = new Bundle();
        bundle.putInt("vuid", vuid);
        bundle.putParcelable("intent", intent);
        android.support.v4.b.a.a_2.a(context, uri, "_doubleagent_|_start_service_", bundle);
    }

    /**
     * Stores all six fields. Only a non-negative user id renames the process argv0 and the DDM app
     * name, using the two-argument setAppName on API 17 and later. A false enabled flag also
     * applies the GMS blocking rule.
     */
    private void setProcessInfo(int userId, int virtualPid, String processName, String packageName, String providerAuthority, boolean enabled) {
        this.userId = userId;
        this.virtualPid = virtualPid;
        this.processName = processName;
        this.packageName = packageName;
        this.providerAuthority = providerAuthority;
        this.mainProcess = enabled;

        boolean isSecondary = ProxyConfig.secondaryProcess;
        if (this.userId >= 0) {
            ProcessRef.setArgV0.invoke(processName);
            if (Build.VERSION.SDK_INT >= 17) {
                AppNameRef.setAppName.invoke(processName, 0);
            } else {
                AppNameRef.setAppName.invoke(processName);
            }
        }

        if (!enabled) {
            VisibilityRules.blockGmsPackage();
        }
    }

    /**
     * Guards every ClientHelper entry point below except shutdown. It throws rather than waiting
     * for initialization.
     */
    private void ensureInitialized() {
        synchronized (this) {
            if (!this.initialized) {
                throw new RuntimeException("DA Process not initialized!");
            }
        }
    }

    public static int getUserId() {
        return instance.userId;
    }

    public static int getVirtualPid() {
        return instance.virtualPid;
    }

    public static String getProcessName() {
        return instance.processName;
    }

    public static String getPackageName() {
        return instance.packageName;
    }

    public static String getProviderAuthority() {
        return instance.providerAuthority;
    }

    public static boolean isStarted() {
        return instance.started;
    }

    public static DAUser getUser() {
        return instance.user;
    }

    public static Object getActivityThread() {
        return instance.activityThread;
    }

    public static boolean isMainProcess() {
        return instance.mainProcess;
    }

    public static String getCurrentPackage() {
        return instance.currentPackage;
    }

    public static boolean isPackageChanged() {
        return instance.packageChanged;
    }

    /**
     * The only getter that tolerates a missing instance; it returns null in that case.
     */
    public static Context getContext() {
        return instance == null ? null : instance.context;
    }

    @Override
    public final int start() {
        ensureInitialized();
        (new Object[1])[0] = instance.processName;
        this.started = true;
        ServiceManager.getInstance().stopService();
        return 0;
    }

    @Override
    public final void shutdown() {
        System.exit(0);
    }

    @Override
    public final boolean startActivityLocal(IBinder paramIBinder, Intent paramIntent, Bundle paramBundle) {
        ensureInitialized();
        return ClientProxy.getInstance().startActivityLocal(paramIBinder, paramIntent, paramBundle);
    }

    @Override
    public final boolean startActivitiesLocal(IBinder paramIBinder, Intent[] paramArrayOfIntent, Bundle paramBundle) {
        ensureInitialized();
        return ClientProxy.getInstance().startActivitiesLocal(paramIBinder, paramArrayOfIntent, paramBundle);
    }

    @Override
    public final void finishActivity(IBinder paramIBinder) {
        ensureInitialized();
        ClientProxy proxy = ClientProxy.getInstance();
        ClientProxy.getHandler().post(new BinderCleanupTask(proxy, paramIBinder));
    }

    @Override
    public final void dispatchBroadcast(String paramString, IBinder paramIBinder, Intent paramIntent) {
        ensureInitialized();
        ClientProxy proxy = ClientProxy.getInstance();
        proxy.sendNewIntent(paramString, paramIBinder, paramIntent);
    }

    @Override
    public final List getRunningServices() {
        ensureInitialized();
        return ServiceManager.getInstance().getRunningServices();
    }

    @Override
    public final boolean scheduleStop(ComponentName paramComponentName, int paramInt) {
        ensureInitialized();
        return ServiceManager.getInstance().scheduleStop(paramComponentName, paramInt);
    }

    @Override
    public final void postReceiver(ComponentName paramComponentName, PendingResultInfo paramPendingResultInfo, Intent paramIntent) {
        ensureInitialized();
        ClientProxy proxy = ClientProxy.getInstance();
        proxy.postReceiver(paramComponentName, paramPendingResultInfo, paramIntent);
    }

    @Override
    public final IBinder acquireProvider(ProviderInfo paramProviderInfo) {
        ensureInitialized();
        ClientProxy proxy = ClientProxy.getInstance();
        return proxy.acquireProviderBinder(paramProviderInfo);
    }

    @Override
    public final int getDestroyCount(String paramString) {
        ensureInitialized();
        return ServiceManager.getInstance().getDestroyCount(paramString);
    }

    @Override
    public final void postBind(ApplicationThread paramIApplicationThread, IBinder paramIBinder, ComponentName paramComponentName) {
        ensureInitialized();
        ServiceManager.getInstance().postBind(paramComponentName, paramIApplicationThread, paramIBinder);
    }

    @Override
    public final void postUnbind(ApplicationThread paramIApplicationThread, IBinder paramIBinder) {
        ensureInitialized();
        ServiceManager.getInstance().postUnbind(paramIApplicationThread, paramIBinder);
    }
}
