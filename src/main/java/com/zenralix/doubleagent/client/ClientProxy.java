package com.zenralix.doubleagent.client;

import mirror.java.lang.ThreadGroupN;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.IServiceConnection;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;

import com.zenralix.doubleagent.client.hook2.ServiceHookInstaller;
import com.zenralix.doubleagent.client.hook.policy.ComponentIntentRecord;
import com.zenralix.doubleagent.config.ComponentRecord;
import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.DANotificationRecord;
import com.zenralix.doubleagent.service.DAPackage;
import com.zenralix.doubleagent.service.IDoubleAgentService;
import com.zenralix.doubleagent.service.PendingResultInfo;
import com.zenralix.doubleagent.service.activity.ActivityStackManager;
import com.zenralix.doubleagent.service.parser.PackageCacheFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class ClientProxy {

    private static final String[] appDataDirs = new String[] {
            "cache",
            "databases",
            "files",
            "shared_prefs"
    };

    private static final String[] appExternalDirs = new String[] {
            "cache",
            "files"
    };

    private HashMap<IInterface, ReceiverIntentProxy> registeredReceivers;

    private final static Pattern SEMICOLON_PATTERN = Pattern.compile(";");
    static int launchActivityType = mirror.android.app.ActivityThreadH.LAUNCH_ACTIVITY.get();

    private IDoubleAgentService service;
    private ActivityCallbackListener hostCallback = new ActivityCallbackListener(this);
    private HandlerCallbackWrapper hookCallback = new HandlerCallbackWrapper(this);
    private Object activityThread;
    private Handler handler;
    private InstrumentationWrapper instrumentationHook;
    private boolean firstAppCreated;
    private Map<String, Application> applications;
    private Context hostContext;
    private Object lock;
    private static ClientProxy sInstance;
    private static Handler sMainHandler;
    private String sharedUserId;
    Map<IBinder, BroadcastReceiver.PendingResult> pendingReceivers;
    Map<IBinder, PackageCacheFile> activityRecords;
    boolean serviceReady;
    private Map<String, Parcelable> compatInfos;

    public static void install(Context context, IDoubleAgentService service) {
        // Installation happens only once per process. Later calls do nothing.
        if (sInstance == null) {
            Runtime.getRuntime().addShutdownHook(new LoggingThread());
            IOUtils.startNativeCrashHandler();
            Object activityThread = ClientProcess.getActivityThread();
            if (activityThread == null)
                activityThread = mirror.android.app.ActivityThread.currentActivityThread.invoke();
            // The wrapper must be installed before the constructor runs, because the constructor
            // reads InstrumentationWrapper.getInstance() and adds its listener to it.
            installInstrumentation(activityThread);
            sInstance = new ClientProxy(context, service, activityThread);
            ThreadGroup topGroup = Thread.currentThread().getThreadGroup();
            // Walk up to the root thread group so every existing group ends up under the crash
            // handler group.
            while (topGroup.getParent() != null)
                topGroup = topGroup.getParent();
            CrashHandlerGroup crashHandlerGroup = new CrashHandlerGroup(sInstance, topGroup);
            // Insert the crash handler group between the root group and its former children.
            // From N the groups are an array with a count; the JVM may not open them (Class null).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ThreadGroup[] threadGroups = ThreadGroupN.Class != null ? ThreadGroupN.groups.get(topGroup) : null;
                if (threadGroups != null) synchronized (threadGroups) {
                    threadGroups = threadGroups.clone();
                    ThreadGroup[] cloneGroups = new ThreadGroup[threadGroups.length];
                    int index = 0;
                     for (ThreadGroup group : threadGroups) {
                         if (group != null && group != crashHandlerGroup)
                             cloneGroups[index++] = group;
                     }
                    ThreadGroupN.groups.set(crashHandlerGroup, cloneGroups);
                    ThreadGroupN.ngroups.set(crashHandlerGroup, index);
                    ThreadGroup[] hookedGroup = new ThreadGroup[] { crashHandlerGroup };
                    // Afterwards the root's only child is the crash handler group, and every
                    // former child is reparented beneath it.
                    ThreadGroupN.groups.set(topGroup, hookedGroup);
                    ThreadGroupN.ngroups.set(topGroup, 1);
                    for (int i = 0; i < index; i++)
                        ThreadGroupN.parent.set(cloneGroups[i], crashHandlerGroup);
                }
            } else {
                List<ThreadGroup> threadGroups = mirror.java.lang.ThreadGroup.groups.get(topGroup);
                synchronized (threadGroups) {
                    List<ThreadGroup> childGroups = new ArrayList<ThreadGroup>(threadGroups);
                    childGroups.remove(crashHandlerGroup);
                    mirror.java.lang.ThreadGroup.groups.set(crashHandlerGroup, childGroups);
                    // The root's own list object is reused: it is cleared and then holds just the
                    // crash handler group.
                    threadGroups.clear();
                    threadGroups.add(crashHandlerGroup);
                    mirror.java.lang.ThreadGroup.groups.set(topGroup, threadGroups);
                    for (ThreadGroup group: childGroups)
                        mirror.java.lang.ThreadGroup.parent.set(group, crashHandlerGroup);
                }
            }
            sMainHandler = mirror.android.app.ActivityThread.getHandler.invoke(activityThread);
            Object mBoundApplication = mirror.android.app.ActivityThread.mBoundApplication.get(activityThread);
            // The bound application's process name is replaced with the virtual process name.
            mirror.android.app.AppBindData.processName.set(mBoundApplication, ClientProcess.getProcessName());
        }
    }

    public static ClientProxy getInstance() {
        return sInstance;
    }

    public static Handler getHandler() {
        return sMainHandler;
    }

    private ClientProxy(Context context, IDoubleAgentService service, Object activityThread) {
        this.service = service;
        this.lock = new Object();
        this.hostContext = context;
        context.getSystemService(Context.ACTIVITY_SERVICE);
        this.applications = new HashMap<String, Application>();
        this.compatInfos = new HashMap<String, Parcelable>();
        this.registeredReceivers = new HashMap<IInterface, ReceiverIntentProxy>();
        this.activityThread  = activityThread;
        this.instrumentationHook = InstrumentationWrapper.getInstance();
        this.handler = new Handler(Looper.getMainLooper());
        this.firstAppCreated = false;
        this.pendingReceivers = new HashMap<IBinder, BroadcastReceiver.PendingResult>();
        this.activityRecords = new HashMap<IBinder, PackageCacheFile>();
        this.serviceReady = false;
        instrumentationHook.addListener(hostCallback);
        hookHandlerCallback();
    }

    /** The first activity created in this process was reported. */
    static void initialize(ClientProxy proxy) {
        proxy.serviceReady = true;
    }

    /**
     * Before a stub activity starts its clone activity in this process: the launch hooks are put
     * back if the app replaced them, so the launch is taken over.
     */
    public final void prepareLaunch() {
        hookHandlerCallback();
        installInstrumentation(activityThread);
    }

    public final Application getApplication(String packageName) {
        return loadApplication(packageName, null);
    }

    public final boolean registerReceiver(IInterface eventInterface, IntentFilter filter) {
        synchronized (lock) {
            if (!registeredReceivers.containsKey(eventInterface)) {
                // Live LoadedApk objects are first copied out of the weak references so none
                // vanish during the scan below.
                List<Object> packages = new ArrayList<Object>();
                Map<String, WeakReference<?>> mPackages = mirror.android.app.ActivityThread.mPackages.get(activityThread);
                for (WeakReference<?> ref : mPackages.values()) {
                    Object loadedApk = ref.get();
                    if (loadedApk != null)
                        packages.add(loadedApk);
                }
                for (Object loadedApk : packages) {
                    Map<Context, Map<BroadcastReceiver, Object>> receivers = mirror.android.app.LoadedApk.mReceivers.get(loadedApk);
                    synchronized (receivers) {
                        for (Map.Entry<Context, Map<BroadcastReceiver, Object>> receiverEntry : receivers.entrySet()) {
                            Context context = receiverEntry.getKey();
                            for (Map.Entry<BroadcastReceiver, Object> receiver : receiverEntry.getValue().entrySet()) {
                                BroadcastReceiver broadcastReceiver = receiver.getKey();
                                Object dispatcher = receiver.getValue();
                                // The dispatcher whose IIntentReceiver is this interface is found,
                                // and its receiver is swapped for a proxy. Receivers loaded by the
                                // system class loader are not wrapped and yield false.
                                if (eventInterface == mirror.android.app.LoadedApkReceiverDispatcher.getIIntentReceiver.invoke(dispatcher)) {
                                    ClassLoader receiverLoader = broadcastReceiver.getClass().getClassLoader();
                                    if (receiverLoader != ClassLoader.getSystemClassLoader()) {
                                        ReceiverIntentProxy proxy = new ReceiverIntentProxy(context, broadcastReceiver);
                                        mirror.android.app.LoadedApkReceiverDispatcher.mReceiver.set(dispatcher, proxy);
                                        registeredReceivers.put(eventInterface, proxy);
                                        registerReceiverBinder(eventInterface.asBinder(), filter);
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
                // False when no loaded dispatcher owns this interface.
                return false;
            } else {
                // For an interface already wrapped, only the new filter is registered with the
                // service.
                registerReceiverBinder(eventInterface.asBinder(), filter);
                return true;
            }
        }
    }

    public final void unregisterReceiver(IInterface eventInterface) {
        synchronized (lock) {
            registeredReceivers.remove(eventInterface);
        }
        IBinder binder = eventInterface.asBinder();
        try {
            service.registerClient(ClientProcess.getUserId(), ClientProcess.getInstance(), binder);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final IInterface acquireProvider(ProviderInfo providerInfo) {
        IInterface providerInterface;
        try {
            IBinder binder = service.getProviderToken(ClientProcess.getUserId(), providerInfo);
            // On Ice Cream Sandwich MR1 and earlier, the provider token is wrapped before being
            // turned into an interface.
            if (binder != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                binder = new BinderWrapper(binder);
            providerInterface = mirror.android.content.ContentProviderNative.asInterface.invoke(binder);
        } catch (RemoteException e) {
            e.printStackTrace();
            providerInterface = null;
        }
        return providerInterface;
    }

    public final List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> taskInfos;
        try {
            // An empty list is returned when the remote call fails.
            taskInfos = service.getRunningServices(ClientProcess.getUserId(), maxNum).getList();
        } catch (RemoteException e) {
            e.printStackTrace();
            taskInfos = new ArrayList<ActivityManager.RunningTaskInfo>();
        }
        return taskInfos;
    }

    public final List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxTasks, int mode) {
        List<ActivityManager.RecentTaskInfo> taskInfos;
        try {
            taskInfos = service.getRecentTasks(ClientProcess.getUserId(), maxTasks, mode).getList();
        } catch (RemoteException e) {
            e.printStackTrace();
            taskInfos = new ArrayList<ActivityManager.RecentTaskInfo>();
        }
        return taskInfos;
    }

    public final DANotificationRecord enqueueNotification(String pkg, int id, String tag, Notification notification, ComponentName component, IBinder result) {
        DANotificationRecord r;
        try {
            r = service.enqueueNotification(ClientProcess.getUserId(), pkg, id, tag, notification, component, result);
        } catch (RemoteException e) {
            e.printStackTrace();
            r = null;
        }
        return r;
    }

    public final DANotificationRecord findNotification(String pkg, int id, String tag) {
        DANotificationRecord r;
        try {
            r = service.getNotificationRecord(ClientProcess.getUserId(), pkg, id, tag);
        } catch (RemoteException e) {
            e.printStackTrace();
            r = null;
        }
        return r;
    }

    public final void clearPackage(String packageName) {
        try {
            service.forceStopPackage(ClientProcess.getUserId(), packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void setComponentEnabled(ComponentName name, boolean enabled) {
        try {
            service.setComponentEnabled(ClientProcess.getUserId(), name, enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final boolean stopServiceByName(String packageName, ComponentName name, int UID) {
        boolean allowed;
        try {
            allowed = service.isComponentAllowed(ClientProcess.getUserId(), packageName, name, UID);
        } catch (RemoteException e) {
            e.printStackTrace();
            allowed = false;
        }
        return allowed;
    }

    public final List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        List<ActivityManager.RunningServiceInfo> serviceList = null;
        try {
            serviceList = service.getProcessList(ClientProcess.getUserId(), maxNum).getList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (serviceList == null)
            serviceList = new ArrayList<ActivityManager.RunningServiceInfo>();
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            int uid = runningServiceInfo.uid;
            // Only entries carrying this process's uid are checked. Invisible packages get uid
            // 99999, so they no longer match this process's uid.
            if (uid == android.os.Process.myUid()) {
                if (!DAClientManager.getCapabilities().isAllowed(runningServiceInfo.service.getPackageName())) {
                    runningServiceInfo.uid = 99999;
                }
            }
        }
        return serviceList;
    }

    public final List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processList = null;
        try {
            processList = service.getInstalledPackages(ClientProcess.getUserId()).getList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (processList == null)
            processList = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
            int uid = processInfo.uid;
            // The same uid rewrite applies to processes with no visible package in pkgList.
            if (uid == android.os.Process.myUid()) {
                if (!DAClientManager.getCapabilities().isAllowed(processInfo.pkgList)) {
                    processInfo.uid = 99999;
                }
            }
        }
        return processList;
    }

    public final int resolveActivityTask(int taskId, IBinder token) {
        int result = -1;
        try {
            result = service.attachToken(taskId, token, -1, true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final int checkPermission(String clientPackage, String callingPackage, String permName) {
        int result = -1;
        try {
            result = service.resolveComponent(ClientProcess.getUserId(), clientPackage, callingPackage, true, permName);
            // A result of -4 restarts and reinitializes the client process. The -4 is still
            // returned.
            if (result == -4) {
                ClientProcess.getInstance().restartProcess();
                ClientProcess.getInstance().initialize();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    private void registerReceiverBinder(IBinder eventBinder, IntentFilter filter) {
        try {
            service.registerReceiver(ClientProcess.getUserId(), ClientProcess.getInstance(), eventBinder, filter);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final boolean checkIntent(Intent intent) {
        boolean result;
        try {
            result = service.isIntentSupported(ClientProcess.getUserId(),intent);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public final void finishReceiver(PendingResultInfo pendingResult) {
        try {
            service.finishReceiver(ClientProcess.getUserId(), ClientProcess.getInstance(), pendingResult);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final int scheduleJob(JobInfo job) {
        // If the remote call fails, the job's own id is returned.
        int result = job.getId();
        int jobId = result;
        String pkg = job.getService().getPackageName();
        String jobService = job.getService().getClassName();
        PersistableBundle extras = job.getExtras();
        try {
            result = service.scheduleJob(ClientProcess.getUserId(), pkg, jobId, jobService, extras);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final int cancelJob(int jobId) {
        // Returns jobId unchanged when there is no initial application or the remote call fails.
        int result = jobId;
        Application application = mirror.android.app.ActivityThread.mInitialApplication.get(activityThread);
        if (application != null) {
            try {
                result = service.checkPermission(ClientProcess.getUserId(), application.getPackageName(), jobId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public final void cancelAllJobs() {
        Application application = mirror.android.app.ActivityThread.mInitialApplication.get(activityThread);
        if (application != null) {
            try {
                service.killBackgroundProcesses(ClientProcess.getUserId(), application.getPackageName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public final List<JobInfo> getPendingJobs() {
        Application application = mirror.android.app.ActivityThread.mInitialApplication.get(activityThread);
        if (application != null) {
            try {
                return service.getPendingJobs(ClientProcess.getUserId(), application.getPackageName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // An empty list is returned when there is no initial application or the call fails.
        return new ArrayList<JobInfo>();
    }

    public final int getMimeType(int operateTag, String pkg, String name, String key) {
        int result;
        try {
            // For this process's virtual pid, the count is answered locally. Otherwise it comes
            // from the service.
            if (operateTag == ClientProcess.getVirtualPid()) {
                result = ServiceManager.getInstance().getDestroyCount(key);
            } else {
                result = service.getPackageInfoKey(ClientProcess.getUserId(), pkg, name, key);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    public final void bindServiceConnection(IServiceConnection connection, int taskId, ComponentName component) {
        try {
            service.publishService(ClientProcess.getUserId(), ClientProcess.getInstance(), connection.asBinder(), taskId, component);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void unbindServiceConnection(IServiceConnection connection) {
        try {
            service.unregisterClientToken(ClientProcess.getUserId(), ClientProcess.getInstance(), connection.asBinder());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void finishTask(ComponentName component) {
        try {
            service.grantUriPermission(ClientProcess.getUserId(), ClientProcess.getVirtualPid(), component.getPackageName(), component.getClassName());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void deletePackage(String pkg, String deletePkg) {
        try {
            service.setAppOpMode(ClientProcess.getUserId(), pkg, deletePkg, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final Intent startActivity(IBinder token, Intent singleIntent, ActivityInfo activityInfo, Bundle options, int requestCode) {
        Intent result = null;
        try {
            result = service.startActivity(ClientProcess.getUserId(), ClientProcess.getInstance(), token, singleIntent, activityInfo, options, requestCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final Intent[] startActivities(IBinder token, Intent[] intent, ActivityInfo[] activities, Bundle options) {
        Intent[] result = null;
        try {
            result = service.startActivities(ClientProcess.getUserId(), ClientProcess.getInstance(), token, intent, activities, options);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void startService(ComponentName componentName) {
        try {
            service.bindService(ClientProcess.getUserId(), ClientProcess.getInstance(), componentName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void stopService(ComponentName componentName) {
        try {
            service.unbindService(ClientProcess.getUserId(), ClientProcess.getInstance(), componentName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void finishActivity(IBinder token) {
        try {
            service.unregisterClient(token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void onActivityDestroyed(IBinder token) {
        try {
            service.releaseToken(token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final int getUid(String packageName, int taskId, int nPackages) {
        int result;
        try {
            result = service.checkOperation(ClientProcess.getUserId(), packageName, taskId, nPackages);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    public final void setCallingPackage(IBinder callerToken, String resultWho, int requestCode) {
        try {
            service.linkClientToDeath(callerToken, resultWho, requestCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final String getCallingPackage(IBinder callerToken) {
        String result = null;
        try {
            result = service.getNameForToken(callerToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final int getTaskIdForToken(IBinder callerToken) {
        int result = -1;
        try {
            result = service.getUidForToken(callerToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void recordEvent(long appID, String date, String eventKey) {
        try {
            service.setPackageTimestamp(ClientProcess.getUserId(), appID, date, eventKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void recordTimestamps(long... dataArray) {
        try {
            service.getPackageSizes(dataArray);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void clearUserData() {
        try {
            service.clearTaskState(0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final PendingIntent getPendingIntent(String packageName, int userId, String packages, PendingIntent intent) {
        PendingIntent result = null;
        try {
            result = service.getPendingIntent(ClientProcess.getUserId(), packageName, userId, packages, intent);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    Application loadApplication(String pkgName, ConditionVariable initBlock) {
        Application application;
        DAPackage daPackage;
        List<ProviderInfo> providerInfoList;
        // The whole setup runs under the applications lock, so one package is built at most once.
        // A second caller gets the cached instance.
        synchronized (applications) {
            application = applications.get(pkgName);
            if (application != null)
                return application;

            Context appContext = createAppContext(pkgName);
            if (appContext == null)
                return null;

            daPackage = DAClientManager.getInstance().getPackage(pkgName);

            ApplicationInfo appInfo = appContext.getApplicationInfo();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && appInfo != null) {
                if (appInfo.targetSdkVersion < Build.VERSION_CODES.LOLLIPOP)
                    mirror.android.os.Message.updateCheckRecycle.invoke(appInfo.targetSdkVersion);
            }
            Object loadedApk = mirror.android.app.ContextImpl.mPackageInfo.get(appContext);
            if (loadedApk == null)
                return null;

            // This package is given the host's class loader.
            if ("com.phantom".equals(pkgName)) {
                mirror.android.app.LoadedApk.mClassLoader.set(loadedApk, hostContext.getClassLoader());
            }

            final ApplicationInfo loadedAppInfo = mirror.android.app.LoadedApk.mApplicationInfo.get(loadedApk);
            DAClientManager.prepareApplicationInfo(ClientProcess.getUserId(), loadedAppInfo, daPackage);
            String realClassName = loadedAppInfo.className;

            // For hidden packages, the placeholder Application class is created in place of the
            // real one. The real class name is restored right after makeApplication.
            if (daPackage != null && daPackage.hidden) {
                loadedAppInfo.className = "com.phantom.PhantomApplication";
            }

            int targetSdkVersion = loadedAppInfo.targetSdkVersion;
            Object vmRuntime = mirror.dalvik.system.VMRuntime.getRuntime.invoke();
            // The runtime's target SDK is set to the guest's targetSdkVersion before any of its
            // code runs.
            mirror.dalvik.system.VMRuntime.setTargetSdkVersion.invoke(vmRuntime, targetSdkVersion);

            String packageDataDir = DAClientManager.getPackageDataDir(ClientProcess.getUserId(), pkgName);
            String externalDataDir = DAClientManager.getExternalPackageDir(ClientProcess.getUserId(), pkgName);
            new File(packageDataDir).mkdirs();
            new File(externalDataDir).mkdirs();
            for (String dirName: appDataDirs)
                new File(packageDataDir, dirName).mkdirs();
            for (String dirName: appExternalDirs)
                new File(externalDataDir, dirName).mkdirs();
            // Only the first application in the process rebinds AppBindData, sets up the sandbox,
            // the temp directory and the renderer disk caches, and becomes the initial
            // application.
            if (!firstAppCreated) {
                Object bindData = mirror.android.app.ActivityThread.mBoundApplication.get(activityThread);
                mirror.android.app.AppBindData.appInfo.set(bindData, appContext.getApplicationInfo());
                mirror.android.app.AppBindData.info.set(bindData, loadedApk);
                if (DAClientManager.getCapabilities().isSpoofPackage()) {
                    IOUtils.startForgeUid();
                }
                IOUtils.installDexOverrides(DAClientManager.getInstance().getDexOverrides(loadedAppInfo));
                IOUtils.setupAppSandbox(appContext, daPackage != null ? daPackage.installed : false);
                File diskCacheDir;
                // On M and later the disk caches go under the code cache directory. Earlier
                // versions use the cache directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    diskCacheDir = appContext.getCodeCacheDir();
                } else {
                    diskCacheDir = appContext.getCacheDir();
                }
                if (appContext.getCacheDir() != null)
                    System.setProperty("java.io.tmpdir", appContext.getCacheDir().getAbsolutePath());
                if (mirror.android.view.HardwareRenderer.Class != null)
                    mirror.android.view.HardwareRenderer.setupDiskCache.invoke(diskCacheDir);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mirror.android.renderscript.RenderScriptCacheDir.setupDiskCache.invoke(diskCacheDir);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mirror.android.renderscript.RenderScript.setupDiskCache.invoke(diskCacheDir);
                }
            }

            File virtualExternalFilesDir = new File(DAClientManager.getExternalPackageDir(ClientProcess.getUserId(), pkgName), "files");
            File virtualExternalCacheDir = new File(DAClientManager.getExternalPackageDir(ClientProcess.getUserId(), pkgName), "cache");
            // The external files and cache paths are replaced under the context's own lock before
            // the Application exists, so its first lookups see the per-user directories.
            // The lock is gone on newer releases, where the context itself is locked.
            Object sync = mirror.android.app.ContextImpl.mSync != null ? mirror.android.app.ContextImpl.mSync.get(appContext) : appContext;
            synchronized (sync) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (mirror.android.app.ContextImplKitkat.Class != null) {
                        // On KitKat and later, each directory is a single-element array.
                        mirror.android.app.ContextImplKitkat.mExternalFilesDirs.set(appContext, new File[] {virtualExternalFilesDir});
                        mirror.android.app.ContextImplKitkat.mExternalCacheDirs.set(appContext, new File[] {virtualExternalCacheDir});
                    }
                } else {
                    mirror.android.app.ContextImpl.mExternalFilesDir.set(appContext, virtualExternalFilesDir);
                    mirror.android.app.ContextImpl.mExternalCacheDir.set(appContext, virtualExternalCacheDir);
                }
            }

            // Apps targeting Gingerbread or earlier are allowed network access on this thread
            // under StrictMode.
            if (loadedAppInfo.targetSdkVersion <= Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).permitNetwork().build());
            }

            // Compatibility info is built once per package from the host screen configuration and
            // then reused.
            Parcelable compatibilityInfo = compatInfos.get(pkgName);
            if (compatibilityInfo == null) {
                Configuration configuration = hostContext.getResources().getConfiguration();
                compatibilityInfo = mirror.android.content.res.CompatibilityInfo.ctor.newInstance(loadedAppInfo, configuration.screenLayout, configuration.smallestScreenWidthDp, false);
                compatInfos.put(pkgName, compatibilityInfo);
            }

            // On KitKat and later, both the context's and the LoadedApk's display adjustments
            // receive the same compatibility info.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The context's own adjustments are gone on newer releases (null handle).
                Object mDisplayAdjustments = mirror.android.app.ContextImpl.mDisplayAdjustments != null
                        ? mirror.android.app.ContextImpl.mDisplayAdjustments.get(appContext) : null;
                mirror.android.view.DisplayAdjustments.setCompatibilityInfo.invoke(mDisplayAdjustments, compatibilityInfo);
                mDisplayAdjustments = mirror.android.app.LoadedApk.mDisplayAdjustments.get(loadedApk);
                mirror.android.view.DisplayAdjustments.setCompatibilityInfo.invoke(mDisplayAdjustments, compatibilityInfo);
            } else {
                Object mResDir = mirror.android.app.LoadedApk.mCompatibilityInfo.get(loadedApk);
                mirror.android.view.CompatibilityInfoHolder.set.invoke(mResDir, compatibilityInfo);
            }
            application = mirror.android.app.LoadedApk.makeApplication.invoke(loadedApk, false, null);
            if (daPackage != null && daPackage.hidden) {
                loadedAppInfo.className = realClassName;
            }
            if (application == null)
                return null;
            if (!firstAppCreated) {
                firstAppCreated = true;
                mirror.android.app.ActivityThread.mInitialApplication.set(activityThread, application);
            }
            applications.put(pkgName, application);
            fixContextPackage(application.getBaseContext(), pkgName);
            providerInfoList = null;
        }
        // Providers are installed outside the lock and before Application.onCreate, the same order
        // the platform uses. Any lookup failure just skips installation.
        try  {
            providerInfoList = application.getPackageManager().queryContentProviders(ClientProcess.getProcessName(), application.getApplicationInfo().uid, 3072);
        } catch (Throwable e) {
        }
        if (providerInfoList != null) {
            for (ProviderInfo providerInfo : providerInfoList) {
                String callingPackage = providerInfo.packageName;
                // Providers from another package are installed only if DAClientManager grants that
                // package to this one.
                if (!TextUtils.equals(pkgName, callingPackage) && !DAClientManager.getInstance().isPermissionGranted(pkgName, callingPackage)) {
                    continue;
                }
                // For hidden packages, a provider whose class cannot be loaded is skipped instead
                // of failing the whole load.
                if (daPackage != null && daPackage.hidden) {
                    try {
                        application.getClassLoader().loadClass(providerInfo.name);
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                }
                mirror.android.app.ActivityThread.invokeInstallProvider(activityThread, application, providerInfo);
            }
        }
        // Waiters on initBlock are released once providers are installed, before onCreate runs.
        if (initBlock != null)
            initBlock.open();
        instrumentationHook.callApplicationOnCreate(application);
        // Both hooks are checked again after onCreate and reinstalled if the app replaced them,
        // since each installer acts only when the current object differs.
        hookHandlerCallback();
        installInstrumentation(activityThread);
        return application;
    }

    private static void installInstrumentation(Object activityThread) {
        Instrumentation activityThreadInstrumentation = mirror.android.app.ActivityThread.mInstrumentation.get(activityThread);
        // The current instrumentation is wrapped unless it already is the wrapper.
        if (InstrumentationWrapper.getInstance() == null
                || activityThreadInstrumentation != InstrumentationWrapper.getInstance()) {
            InstrumentationWrapper.install(activityThreadInstrumentation);
            mirror.android.app.ActivityThread.mInstrumentation.set(activityThread, InstrumentationWrapper.getInstance());
        }
    }

    public final boolean hookHandlerCallback() {
        boolean result = false;
        Handler mainHandler = mirror.android.app.ActivityThread.mH.get(activityThread);
        Object targetCallback = mirror.android.os.Handler.mCallback.get(mainHandler);
        // The existing callback is kept inside the wrapper so unhandled messages still reach it.
        // Installing twice would only wrap the wrapper, so this returns false instead.
        if (targetCallback != hookCallback) {
            hookCallback.setCallback((Handler.Callback) targetCallback);
            mirror.android.os.Handler.mCallback.set(mainHandler, hookCallback);
            result = true;
        }
        return result;
    }

    private Context createAppContext(String pkgName) {
        Context context;
        try {
            context = hostContext.getApplicationContext().createPackageContext(pkgName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            context = null;
        }
        return context;
    }


    public static Intent filterIntentForPackage(String pkg, Intent intent) {
        ComponentIntentRecord componentRecord = android.support.v4.b.a.a_2.b(intent);
        // Intents without a record pass through unchanged. Those for another user or another
        // package yield null.
        if (componentRecord != null) {
            if (componentRecord.userId != ClientProcess.getUserId())
                return null;
            if (componentRecord.packageName != null && !componentRecord.packageName.equals(pkg))
                return null;
            return componentRecord.intent;
        }
        return intent;
    }

    public final void sendNewIntent(String packageName, IBinder token, Intent intent) {
        Intent newIntent = intent;
        // From Lollipop MR1 on, the intent is wrapped as a ReferrerIntent carrying packageName as
        // its referrer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            newIntent = mirror.com.android.internal.content.ReferrerIntent.ctor.newInstance(intent, packageName);
        sMainHandler.post(new NewIntentTask(token, newIntent, activityThread));
    }

    public final void sendActivityResult(IBinder token, String resultWho, int result) {
        PackageCacheFile record = getActivityRecord(token);
        // The result is delivered only when the token's record still has an activity.
        if (record != null && record.activity != null) {
            mirror.android.app.ActivityThread.sendActivityResult.invoke(activityThread, token, resultWho, result, 0, null);
        }
    }

    public final boolean startActivityLocal(IBinder token, Intent intent, Bundle options) {
        boolean result = false;
        PackageCacheFile record = getActivityRecord(token);
        if (record != null) {
            Activity activity = record.activity;
            try {
                if (activity != null) {
                    // The extras get the activity's class loader so guest Parcelables in them can
                    // be unmarshalled.
                    intent.setExtrasClassLoader(record.activity.getClassLoader());
                    // The options bundle is passed only on Jelly Bean and later. Any exception
                    // yields false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        record.activity.startActivity(intent, options);
                    } else {
                        record.activity.startActivity(intent);
                    }
                    result = true;
                }
            } catch (Exception e) {}
        }
        return result;
    }

    public final boolean startActivitiesLocal(IBinder token, Intent[] intents, Bundle options) {
        boolean result = false;
        PackageCacheFile record = getActivityRecord(token);
        if (record != null) {
            Activity activity = record.activity;
            try {
                if (activity != null) {
                    for (int i = 0; i < intents.length; i++)
                        intents[i].setExtrasClassLoader(record.activity.getClassLoader());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        record.activity.startActivities(intents, options);
                    } else {
                        record.activity.startActivities(intents);
                    }
                    result = true;
                }
            } catch (Exception e) {}
        }
        return result;
    }

    public final Service createService(ComponentName componentName, IBinder token) {
        Service service = null;
        Application application = loadApplication(componentName.getPackageName(), null);
        if (application != null) {
            Service newService;
            try {
                try {
                    newService = (Service) application.getClassLoader().loadClass(componentName.getClassName()).newInstance();
                } catch (ClassNotFoundException e) {
                    DAPackage daPackage = DAClientManager.getInstance().getPackage(application.getPackageName());
                    // A hidden package whose service class is missing gets a placeholder service.
                    // Other packages rethrow, and null is returned.
                    if (daPackage != null && daPackage.hidden)
                        newService = new PlaceholderService();
                    else
                        throw e;
                }
                // A RunningService token is bound to the new instance before attach.
                if (token instanceof RunningService) {
                    RunningService runningService = (RunningService) token;
                    if (runningService != null)
                        runningService.setService(newService);
                }
                Context appContext = hostContext.createPackageContext(componentName.getPackageName(), Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                Context contextImpl = mirror.android.app.ContextImpl.getImpl.invoke(appContext);
                fixContextPackage(contextImpl, componentName.getPackageName());
                mirror.android.app.ContextImpl.setOuterContext.invoke(contextImpl, newService);
                mirror.android.app.Service.attach.invoke(newService, contextImpl, activityThread, componentName.getClassName(), token, application, mirror.android.app.ActivityManagerNative.getDefault.invoke());
            } catch (Exception e) {
                e.printStackTrace();
                return service;
            }
            // onCreate runs only after attach succeeded. Any earlier failure returns null.
            newService.onCreate();
            service = newService;
        }
        return service;
    }

    public final PackageCacheFile getActivityRecord(IBinder token) {
        synchronized (activityRecords) {
            return activityRecords.get(token);
        }
    }

    // Finishes the outermost parent of the recorded activity, handing over its pending result.
    static void finishActivityWithTask(IBinder token, PackageCacheFile record) {
        Activity activity = record.activity;
        // Walk up to the outermost parent, since the result to report lives there.
        while (true) {
            Activity parent = mirror.android.app.Activity.mParent.get(activity);
            if (parent == null)
                break;
            activity = parent;
        }
        if (activity != null && !mirror.android.app.Activity.mFinished.get(activity)) {
            int resultCode;
            Intent resultData;
            // The result code and data are read under the activity's monitor, the same one
            // setResult holds while writing them.
            synchronized (activity) {
                resultCode = mirror.android.app.Activity.mResultCode.get(activity);
                resultData = mirror.android.app.Activity.mResultData.get(activity);
            }
            mirror.android.app.IActivityManager.finishActivity.invoke(mirror.android.app.ActivityManagerNative.getDefault.invoke(), token, resultCode, resultData, false);
            // Marking the activity finished makes a repeated call a no-op.
            mirror.android.app.Activity.mFinished.set(activity, true);
        }
    }

    // Same as finishActivityWithTask, for the finishActivity call without the task flag.
    static void finishActivityLegacy(IBinder token, PackageCacheFile record) {
        Activity activity = record.activity;
        while (true) {
            Activity parent = mirror.android.app.Activity.mParent.get(activity);
            if (parent == null)
                break;
            activity = parent;
        }
        if (activity != null && !mirror.android.app.Activity.mFinished.get(activity)) {
            int resultCode;
            Intent resultData;
            synchronized (activity) {
                resultCode = mirror.android.app.Activity.mResultCode.get(activity);
                resultData = mirror.android.app.Activity.mResultData.get(activity);
            }
            mirror.android.app.IActivityManager.finishActivity.invoke(mirror.android.app.ActivityManagerNative.getDefault.invoke(), token, resultCode, resultData);
            mirror.android.app.Activity.mFinished.set(activity, true);
        }
    }

    boolean handleLaunchActivity(final Message message) {
        Object activityClientRecord = message.obj;
        Intent intent = mirror.android.app.ActivityClientRecord.intent.get(activityClientRecord);
        if (intent != null) {
            ComponentRecord componentRecord = android.support.v4.b.a.a_2.d(intent);
            if (componentRecord != null) {
                // Launch records meant for another process name or another user are left
                // untouched.
                if (!TextUtils.equals(componentRecord.componentInfo.processName, ClientProcess.getProcessName())
                        || componentRecord.userId != ClientProcess.getUserId())
                    return false;
                ActivityInfo activityInfo = (ActivityInfo) componentRecord.componentInfo;
                IBinder token = mirror.android.app.ActivityClientRecord.token.get(activityClientRecord);
                if (token != null) {
                    synchronized (activityRecords) {
                        // Each token is registered with the service only once, on its first launch
                        // message.
                        if (!activityRecords.containsKey(token)) {
                            PackageCacheFile activityRecord = new PackageCacheFile(componentRecord.processName, componentRecord.taskAffinity);
                            activityRecords.put(token, activityRecord);
                            ComponentName activityName = new ComponentName(activityInfo.packageName, activityInfo.name);
                            int flags = activityInfo.flags;
                            int launchMode = activityInfo.launchMode;
                            String taskKey = ActivityStackManager.getTaskKey(activityInfo);
                            String resolvedType = componentRecord.resolvedIntent;
                            int taskId = mirror.android.app.IActivityManager.getTaskForActivity.invoke(mirror.android.app.ActivityManagerNative.getDefault.invoke(), token, false);
                            int themeResId = activityInfo.getThemeResource();
                            try {
                                service.recordServiceStart(ClientProcess.getUserId(), ClientProcess.getInstance(),
                                        token, activityName, flags, launchMode, taskKey, resolvedType,
                                        taskId, componentRecord.sourceIntent, componentRecord.flags, themeResId);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Application application;
                synchronized (applications) {
                    application = applications.get(activityInfo.packageName);
                    if (application == null) {
                        Message delayedMessage = Message.obtain(message);
                        Handler mH = mirror.android.app.ActivityThread.mH.get(activityThread);
                        // The Application is not loaded yet, so a copy of this launch message goes
                        // to the front of the queue and the package is loaded synchronously here.
                        // Returning true consumes the original, and the copy runs next with the
                        // application already present.
                        mH.sendMessageAtFrontOfQueue(delayedMessage);
                        loadApplication(activityInfo.packageName, null);
                        return true;
                    }
                }
                try {
                    application.getClassLoader().loadClass(activityInfo.targetActivity != null ? activityInfo.targetActivity : activityInfo.name);
                } catch (ClassNotFoundException e) {
                    DAPackage daPackage = DAClientManager.getInstance().getPackage(activityInfo.packageName);
                    if (daPackage != null && daPackage.hidden) {
                        // For a hidden package whose activity class cannot be loaded, the launch
                        // is redirected to the placeholder activity. A targetActivity alias is
                        // collapsed into name so the record names the real target.
                        componentRecord.intent.setComponent(new ComponentName(activityInfo.packageName, "com.phantom.PhantomActivity"));
                        if (activityInfo.targetActivity != null) {
                            activityInfo.name = activityInfo.targetActivity;
                            activityInfo.targetActivity = null;
                        }
                    }
                }
                mirror.android.app.ActivityClientRecord.intent.set(activityClientRecord, android.support.v4.b.a.a_2.a(componentRecord.intent, application.getClassLoader()));
                mirror.android.app.ActivityClientRecord.activityInfo.set(activityClientRecord, activityInfo);
                int orientationRequest = ((ActivityInfo)componentRecord.componentInfo).screenOrientation;
                // The requested orientation is forwarded only when it is specified and the record
                // has a token.
                if (orientationRequest != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        && mirror.android.app.ActivityClientRecord.token.get(activityClientRecord) != null) {
                    mirror.android.app.IActivityManager.setRequestedOrientation.invoke(mirror.android.app.ActivityManagerNative.getDefault.invoke(), token, orientationRequest);
                }
            }
        }
        // False leaves the message to the original handler callback. Only a launch deferred above
        // returns true.
        return false;
    }

    public final void postReceiver(final ComponentName componentName, final PendingResultInfo resultInfo, final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                Application application = getApplication(componentName.getPackageName());
                Context receiverRestrictedContext = mirror.android.app.ContextImpl.getReceiverRestrictedContext.invoke(application.getBaseContext());
                BroadcastReceiver.PendingResult pendingResult = resultInfo.toPendingResult();
                try {
                    BroadcastReceiver receiver;
                    Intent receiverIntent = android.support.v4.b.a.a_2.a(intent, application.getClassLoader());
                    receiverIntent.setExtrasClassLoader(application.getClassLoader());
                    try {
                        receiver = (BroadcastReceiver)application.getClassLoader().loadClass(componentName.getClassName()).newInstance();
                    } catch (ClassNotFoundException e) {
                        DAPackage daPackage = DAClientManager.getInstance().getPackage(application.getPackageName());
                        if (daPackage != null && daPackage.hidden) {
                            // A hidden package whose receiver class is missing gets a placeholder
                            // receiver. Other packages rethrow, which falls through to the catch
                            // below.
                            receiver = new PlaceholderReceiver();
                        } else {
                            throw e;
                        }
                    }
                    mirror.android.content.BroadcastReceiver.setPendingResult.invoke(receiver, pendingResult);
                    synchronized (pendingReceivers) {
                        pendingReceivers.put(resultInfo.token, pendingResult);
                    }
                    // The pending result is stored before onReceive so finishPendingReceiver can
                    // complete it later if the receiver went asynchronous.
                    receiver.onReceive(receiverRestrictedContext, receiverIntent);
                    // A result still attached after onReceive means goAsync was not called, so the
                    // broadcast is finished here. If it is gone, the receiver took it, and the
                    // entry stays for finishPendingReceiver.
                    BroadcastReceiver.PendingResult retainedPendingResult = mirror.android.content.BroadcastReceiver.getPendingResult.invoke(receiver);
                    if (retainedPendingResult != null) {
                        synchronized (pendingReceivers) {
                            pendingReceivers.remove(resultInfo.token);
                        }
                        finishReceiver(new PendingResultInfo(retainedPendingResult));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure still finishes the broadcast with the original result info, so
                    // the sender is not left waiting.
                    finishReceiver(resultInfo);
                }
            }
        });
    }

    public final Intent handleInstallShortcut(Intent intent) {
        Intent result = null;
        if ("android.intent.action.CREATE_SHORTCUT".equals(intent.getAction())
                || "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())
                || "com.android.launcher.action.UNINSTALL_SHORTCUT".equals(intent.getAction())) {
            Bitmap icon = (Bitmap) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
            Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (icon != null || iconResource != null) {
                String shortcutName = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                // Null is returned when the name or target intent is missing, when neither icon
                // form is present, or for any other action.
                if (shortcutName == null)
                    return null;
                Intent shortcutIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                if (shortcutIntent == null)
                    return null;
                // A bitmap is rendered only when the extras hold a resource but no bitmap. Either
                // way, the resource extra is removed once a bitmap is present.
                if (iconResource != null) {
                    if (icon == null) {
                        try {
                            Resources resourcesForApplication = this.hostContext.getPackageManager().getResourcesForApplication(iconResource.packageName);
                            Drawable iconDrawable = resourcesForApplication.getDrawable(resourcesForApplication.getIdentifier(iconResource.resourceName, null, null));
                            int resId = getCallingUserId();
                            Context context = hostContext;
                            float density = context.getResources().getDisplayMetrics().density;
                            // Worked example at density 2.0: the offset is (int)10.5 = 10 and the
                            // size is (int)140.5 = 140, so the icon is drawn in 10..130 on a 140
                            // px bitmap.
                            int shortcutIconOffset = (int) ((5.0f * density) + 0.5f);
                            int shortcutIconSize = (int) ((density * 70.0f) + 0.5f);
                            icon = Bitmap.createBitmap(shortcutIconSize, shortcutIconSize, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(icon);
                            // A nonzero value from getCallingUserId is decoded as a host resource
                            // and drawn full size beneath the icon. With zero, the icon fills the
                            // whole bitmap.
                            if (resId != 0) {
                                Bitmap badgeIcon = BitmapFactory.decodeResource(context.getResources(), resId);
                                canvas.drawBitmap(Bitmap.createScaledBitmap(badgeIcon, shortcutIconSize, shortcutIconSize, false),
                                        new Rect(0, 0, shortcutIconSize, shortcutIconSize),
                                        new Rect(0, 0, shortcutIconSize, shortcutIconSize),
                                        null);
                            } else {
                                shortcutIconOffset = 0;
                            }
                            iconDrawable.setBounds(shortcutIconOffset, shortcutIconOffset, shortcutIconSize - shortcutIconOffset, shortcutIconSize - shortcutIconOffset);
                            iconDrawable.draw(canvas);
                            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                            intent.removeExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        intent.removeExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                    }
                }
                // The shortcut intent is rewritten with the current user id before the intent is
                // handed back.
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                        android.support.v4.b.a.a_2.a(
                                ClientProcess.getUserId(),
                                shortcutIntent));
                result = intent;
            }
        }
        return result;
    }

    public final boolean finishPendingReceiver(IBinder token) {
        boolean finishCalled = false;
        BroadcastReceiver.PendingResult pendingResult;
        synchronized (pendingReceivers) {
            pendingResult = pendingReceivers.remove(token);
        }
        if (pendingResult != null) {
            finishCalled = true;
            finishReceiver(new PendingResultInfo(pendingResult));
        }
        return finishCalled;
    }

    public static Bitmap drawableToBitmap(Drawable drawable, Context context) {
        int d = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        if (drawable instanceof PaintDrawable) {
            PaintDrawable embeddedDrawable = (PaintDrawable) drawable;
            embeddedDrawable.setIntrinsicWidth(d);
            embeddedDrawable.setIntrinsicHeight(d);
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable embeddedDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = embeddedDrawable.getBitmap();
            if (bitmap.getDensity() == 0) {
                embeddedDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
        }
        int sourceWidth = drawable.getIntrinsicWidth();
        int sourceHeight = drawable.getIntrinsicHeight();
        int drawableWidth, drawableHeight;
        if (sourceWidth > 0 && sourceHeight > 0) {
            // The drawable is never enlarged. It keeps its size only when both sides are strictly
            // below d. Otherwise it fills d by d, e.g. 48x30 with d = 48 becomes 48x48.
            if (d >= sourceWidth && d >= sourceHeight) {
                if (sourceWidth < d && sourceHeight < d) {
                    drawableWidth = sourceWidth;
                    drawableHeight = sourceHeight;
                } else {
                    drawableHeight = drawableWidth = d;
                }
            } else {
                // Oversized sources are scaled to fit. For example, with d = 48, a 96x48 source
                // gives ratio 2.0, so it is drawn 48x24 at offset (0, 12).
                final float ratio = (float) sourceWidth / (float) sourceHeight;
                if (sourceWidth > sourceHeight) {
                    drawableWidth = d;
                    drawableHeight = (int) (d / ratio);
                } else if (sourceHeight > sourceWidth) {
                    drawableHeight = d;
                    drawableWidth = (int) (d * ratio);
                } else {
                    drawableHeight = drawableWidth = d;
                }
            }
        } else {
            // A drawable without intrinsic size fills the whole d by d bitmap.
            drawableHeight = drawableWidth = d;
        }
        Bitmap scaledDrawable = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(scaledDrawable);
        int offsetX = (d - drawableWidth) / 2;
        int offsetY = (d - drawableHeight) / 2;
        Rect oldBounds = new Rect();
        oldBounds.set(drawable.getBounds());
        drawable.setBounds(offsetX, offsetY, offsetX + drawableWidth, offsetY + drawableHeight);
        drawable.draw(canvas);
        // The caller's bounds are restored, and the canvas is detached from the bitmap.
        drawable.setBounds(oldBounds);
        canvas.setBitmap(null);
        return scaledDrawable;
    }

    public final IBinder acquireProviderBinder(final ProviderInfo providerInfo) {
        boolean appLoaded;
        synchronized (applications) {
            appLoaded = applications.containsKey(providerInfo.packageName);
        }
        if (!appLoaded) {
            // The init task is posted to the main-looper handler, so waiting for it from the main
            // thread would never return. On that thread the package is loaded directly.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                loadApplication(providerInfo.packageName, null);
            } else {
                BlockingInitTask initTask = new BlockingInitTask(ClientProxy.this, providerInfo.packageName);
                handler.post(initTask);
                initTask.await();
            }
        }
        String authority = providerInfo.authority;
        // Only the first of a semicolon-separated authority list is used. For example, "a;b"
        // resolves through "a".
        String[] authorities = SEMICOLON_PATTERN.split(authority);
        if (authorities != null && authorities.length != 0)
            authority = authorities[0];
        ContentProviderClient client = android.support.v4.b.a.a_2.d(hostContext, authority);
        IInterface contentProviderNative = null;
        if (client != null) {
            contentProviderNative = mirror.android.content.ContentProviderClient.mContentProvider.get(client);
            // Only the provider interface is kept. The client is released right away.
            client.release();
        }
        return contentProviderNative != null ? contentProviderNative.asBinder() : null;
    }

    public final Application getInitialApplication() {
        return mirror.android.app.ActivityThread.mInitialApplication.get(activityThread);
    }

    public final String getSharedUserId() {
        // The value is cached after the first call. It falls back to the main package name when
        // sharedUserId is empty or the package is not found.
        if (sharedUserId == null) {
            String packageName = ClientProcess.getProviderAuthority();
            String uid;
            try {
                PackageInfo packageInfo = hostContext.getPackageManager().getPackageInfo(packageName, 0);
                uid = packageInfo.sharedUserId;
                if (TextUtils.isEmpty(uid))
                    uid = packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                uid = packageName;
            }
            sharedUserId = uid;
        }
        return sharedUserId;
    }

    public final void hookProviders(Context context) {
        Map<Object, Object> providerMap = mirror.android.app.ActivityThread.mProviderMap.get(activityThread);
        if (providerMap != null) {
            synchronized (providerMap) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    Set<IInterface> serviceInterfaces = new HashSet<IInterface>();
                    for (Object providerClientRecord : providerMap.values()) {
                        String providerName = mirror.android.app.ProviderClientRecord.mName.get(providerClientRecord);
                        IInterface providerInterface = mirror.android.app.ProviderClientRecord.mProvider.get(providerClientRecord);
                        // Providers whose name starts with the app data directory name are left
                        // unwrapped.
                        if (providerName.startsWith(ProxyConfig.appDataDirName))
                            continue;
                        // The set holds wrappers made in this pass, so a record that already holds
                        // one is not wrapped again.
                        if (providerInterface == null || serviceInterfaces.contains(providerInterface))
                            continue;
                        IInterface hookedProvider = ServiceHookInstaller.wrapService(context, providerName, providerInterface);
                        mirror.android.app.ProviderClientRecord.mProvider.set(providerClientRecord, hookedProvider);
                        serviceInterfaces.add(hookedProvider);
                        // After the settings provider is wrapped, the settings name-value caches
                        // have their provider reference cleared, so they no longer keep the
                        // unwrapped one.
                        if ("settings".equals(providerName))
                            hookSettingsCache();
                    }
                } else {
                    hookProviderMap(context, providerMap);
                }
            }
        }
    }

    public final String[] getPackagesForPid(int pid) {
        String[] packages = null;
        try {
            packages = service.getPackagesForPid(pid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return packages;
    }

    public final int getPackageUid(String packageName) {
        int uid = 0;
        try {
            uid = service.getPackageUid(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return uid;
    }

    private int getCallingUserId() {
        int serviceVersion = 0;
        try {
            serviceVersion = service.getServiceVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return serviceVersion;
    }

    public final String queryCallingPackage(int userId, String sharedUserId) {
        try {
            // An empty sharedUserId returns null without a remote call.
            if (!TextUtils.isEmpty(sharedUserId))
                return service.getSystemFeature(ClientProcess.getUserId(), userId, sharedUserId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void putPackageRecord(int userId, String key, String val) {
        try {
            // An empty key skips the remote call.
            if (!TextUtils.isEmpty(key))
                service.revokeUriPermission(ClientProcess.getUserId(), userId, key, val);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private static void hookProviderMap(Context context, Map<Object, Object> providerMap) {
        Set<IInterface> serviceInterfaces = new HashSet<IInterface>();
        for (Object providerClientRecord : providerMap.values()) {
            IInterface provider = mirror.android.app.ProviderClientRecord.mProvider.get(providerClientRecord);
            Object holder = mirror.android.app.ProviderClientRecord.mHolder.get(providerClientRecord);
            ProviderInfo providerInfo = mirror.android.app.ContentProviderHolder.info.get(holder);
            if (provider == null || providerInfo == null)
                continue;
            // This process's own providers, packages DAClientManager contains, and records already
            // wrapped in this pass are skipped.
            if (providerInfo.packageName.equals(ClientProcess.getPackageName()))
                continue;
            if (serviceInterfaces.contains(provider))
                continue;
            if (DAClientManager.getInstance().containsPackage(providerInfo.packageName))
                continue;
            IInterface hookedProvider = ServiceHookInstaller.wrapService(context, providerInfo.authority, provider);
            mirror.android.app.ProviderClientRecord.mProvider.set(providerClientRecord, hookedProvider);
            // The wrapper is set on both the record and its holder so both paths return it.
            mirror.android.app.ContentProviderHolder.provider.set(holder, hookedProvider);
            serviceInterfaces.add(hookedProvider);
            if ("settings".equals(providerInfo.authority))
                hookSettingsCache();
        }
    }

    private static void hookSettingsCache() {
        if (mirror.android.provider.SettingsSystem.Class != null) {
            Object settingsStringCache = mirror.android.provider.SettingsSystem.sNameValueCache.get();
            if (settingsStringCache != null) {
                if (mirror.android.provider.SettingsNameValueCache.Class != null)
                    mirror.android.provider.SettingsNameValueCache.mContentProvider.set(settingsStringCache, null);
            }
        }
        if (mirror.android.provider.SettingsSecure.Class != null) {
            Object settingsRawCache = mirror.android.provider.SettingsSecure.sNameValueCache.get();
            if (settingsRawCache != null) {
                if (mirror.android.provider.SettingsNameValueCache.Class != null)
                    mirror.android.provider.SettingsNameValueCache.mContentProvider.set(settingsRawCache, null);
            }
        }
        if (mirror.android.provider.SettingsGlobal.Class != null) {
            Object settingsGlobalCache = mirror.android.provider.SettingsGlobal.sNameValueCache.get();
            if (settingsGlobalCache != null) {
                if (mirror.android.provider.SettingsNameValueCache.Class != null)
                    mirror.android.provider.SettingsNameValueCache.mContentProvider.set(settingsGlobalCache, null);
            }
        }
    }

    static void fixContextPackage(Context context, String pkgName) {
        // The base and op package names become the package from ClientProcess, while the
        // ContentResolver carries the guest package name.
        mirror.android.app.ContextImpl.mBasePackageName.set(context, ClientProcess.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            mirror.android.app.ContextImpl.mOpPackageName.set(context, ClientProcess.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ContentResolver contentResolver = context.getContentResolver();
            mirror.android.content.ContentResolver.mPackageName.set(contentResolver, pkgName);
        }
    }

    public final void updatePackageRecord(int appId, String key, String val, int flags) {
        try {
            service.clearAppOpMode(appId, key, val, flags);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
