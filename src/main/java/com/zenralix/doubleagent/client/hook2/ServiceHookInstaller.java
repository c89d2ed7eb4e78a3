/*
 * Wraps the process's system-service interfaces in java.lang.reflect.Proxy objects so that calls
 * pass through handler objects bound to one context. installHooks is the entry point: it unwraps
 * the base context, then hooks each service in one of two ways. It either replaces a cached
 * interface field inside a framework manager directly, or calls hookBinderService, which looks the
 * binder up in ServiceManager, builds a proxy from a ProxyFactory handler and stores a
 * ForwardingBinder in ServiceManager's cache. Callers then push the returned proxy into the
 * matching manager's field when it is non-null. Content providers are handled separately:
 * installHooks registers per-authority ServiceProxyCache factories in hookFactories, which
 * wrapService consults, so wrapService only finds those factories after installHooks has run; it
 * ends by sizing hookedBinders and bumping generation.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.AccountManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DropBoxManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.PowerManager;
import android.os.UserManager;
import android.support.v4.util.ArrayMap;
import android.view.inputmethod.InputMethodManager;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ServiceCache;
import com.zenralix.doubleagent.client.badger.LegacyPackageBadgeHandler;
import com.zenralix.doubleagent.client.badger.PackageBadgeHandler;
import com.zenralix.doubleagent.client.badger.TagBadgeHandler;

import java.lang.reflect.Proxy;

import mirror.android.accounts.IAccountManager;
import mirror.android.accounts.IAccountManagerStub;
import mirror.android.app.ActivityManagerNative;
import mirror.android.app.ActivityThread;
import mirror.android.app.ApplicationPackageManager;
import mirror.android.app.ContextImpl;
import mirror.android.app.IActivityManager;
import mirror.android.app.IAlarmManager;
import mirror.android.app.IAlarmManagerStub;
import mirror.android.app.INotificationManager;
import mirror.android.app.ISearchManager;
import mirror.android.app.ISearchManagerStub;
import mirror.android.app.JobSchedulerImpl;
import mirror.android.app.NotificationManager;
import mirror.android.app.admin.IDevicePolicyManager;
import mirror.android.app.admin.IDevicePolicyManagerStub;
import mirror.android.app.backup.IBackupManager;
import mirror.android.app.backup.IBackupManagerStub;
import mirror.android.app.job.IJobScheduler;
import mirror.android.app.job.IJobSchedulerStub;
import mirror.android.appwidget.AppWidgetHost;
import mirror.android.appwidget.AppWidgetManagerLollipop;
import mirror.android.bluetooth.IBluetooth;
import mirror.android.bluetooth.IBluetoothManager;
import mirror.android.bluetooth.IBluetoothManagerStub;
import mirror.android.bluetooth.IBluetoothStub;
import mirror.android.content.ClipboardManager;
import mirror.android.content.ContentProviderNative;
import mirror.android.content.ContentResolver;
import mirror.android.content.IClipboard;
import mirror.android.content.IContentProvider;
import mirror.android.content.IContentService;
import mirror.android.content.IContentServiceStub;
import mirror.android.content.IRestrictionsManager;
import mirror.android.content.IRestrictionsManagerStub;
import mirror.android.content.pm.IPackageManager;
import mirror.android.hardware.display.DisplayManagerGlobal;
import mirror.android.hardware.display.IDisplayManager;
import mirror.android.location.ILocationManager;
import mirror.android.location.ILocationManagerStub;
import mirror.android.media.AudioManager;
import mirror.android.media.IAudioService;
import mirror.android.media.IMediaRouterService;
import mirror.android.media.MediaRouter;
import mirror.android.media.MediaRouterStatic;
import mirror.android.media.session.ISessionManager;
import mirror.android.media.session.ISessionManagerStub;
import mirror.android.net.wifi.IWifiManager;
import mirror.android.net.wifi.IWifiManagerStub;
import mirror.android.os.IPowerManager;
import mirror.android.os.IPowerManagerStub;
import mirror.android.os.IUserManager;
import mirror.android.os.IUserManagerStub;
import mirror.android.os.IVibratorService;
import mirror.android.os.IVibratorServiceStub;
import mirror.android.os.ServiceManager;
import mirror.android.os.storage.IMountService;
import mirror.android.os.storage.IMountServiceStub;
import mirror.android.service.persistentdata.IPersistentDataBlockService;
import mirror.android.service.persistentdata.IPersistentDataBlockServiceStub;
import mirror.android.util.Singleton;
import mirror.android.view.Display;
import mirror.android.view.IGraphicsStats;
import mirror.android.view.IGraphicsStatsStub;
import mirror.android.view.IWindowManager;
import mirror.android.view.IWindowManagerStub;
import mirror.android.view.WindowManagerGlobal;
import mirror.android.widget.Toast;
import mirror.com.android.internal.app.IAppOpsService;
import mirror.com.android.internal.app.IAppOpsServiceStub;
import mirror.com.android.internal.appwidget.IAppWidgetService;
import mirror.com.android.internal.appwidget.IAppWidgetServiceStub;
import mirror.com.android.internal.os.IDropBoxManagerService;
import mirror.com.android.internal.os.IDropBoxManagerServiceStub;
import mirror.com.android.internal.policy.PhoneWindow;
import mirror.com.android.internal.telephony.IMms;
import mirror.com.android.internal.telephony.IMmsStub;
import mirror.com.android.internal.telephony.IPhoneSubInfo;
import mirror.com.android.internal.telephony.IPhoneSubInfoStub;
import mirror.com.android.internal.telephony.ISms;
import mirror.com.android.internal.telephony.ISmsStub;
import mirror.com.android.internal.telephony.ITelephony;
import mirror.com.android.internal.telephony.ITelephonyStub;
import mirror.com.android.internal.telephony.PhoneConstants;
import mirror.com.android.internal.view.IInputMethodManager;

/**
 * Holds only static state and static methods; every hook replaces a process-wide field or cache
 * entry, so the effects outlive any single context.
 */
public final class ServiceHookInstaller {
    /**
     * Allocated at the end of installHooks with length hookCount; nothing here stores into it, so
     * its slots start out null.
     */
    public static IInterface[] hookedBinders;
    /**
     * Starts at 1 and is incremented once at the end of each completed installHooks, so it reads 2
     * after the first install. volatile makes the new value visible to other threads.
     */
    private static volatile int generation = 1;
    // Content provider wrappers keyed by authority
    private static ArrayMap<String, ServiceProxyCache> hookFactories = new ArrayMap<>();
    /**
     * Read only when installHooks sizes hookedBinders; nothing in this class changes it, so unless
     * other code raises it, that array has length zero.
     */
    static int hookCount = 0;

    /**
     * Picks the wrapper for a content provider by its authority. If an authority such as
     * "settings" has a factory registered by installHooks, the factory's getOrCreate builds the
     * result. A null name, or an authority with no entry, gets a generic proxy around
     * BaseProviderProxy instead.
     */
    public static IInterface wrapService(Context context, String serviceName, IInterface service) {
        ServiceProxyCache serviceProvider;
        // The lookup is assigned inside the condition; short-circuiting means hookFactories is
        // never queried when serviceName is null.
        if (!(serviceName == null || (serviceProvider = hookFactories.get(serviceName)) == null)) {
            return serviceProvider.getOrCreate(context, service);
        }
        // The proxy is defined in the provider's own class loader and implements IInterface as
        // well as the provider interface, so the cast to IInterface cannot fail.
        return (IInterface) Proxy.newProxyInstance(service.getClass().getClassLoader(), new Class[]{IContentProvider.Class, IInterface.class}, new BaseProviderProxy(context, service));
    }

    /**
     * ArrayMap.put replaces any earlier entry under the same key, so a repeated installHooks swaps
     * each authority's factory for a fresh instance rather than adding a second one.
     */
    private static void registerHookFactory(String str, ServiceProxyCache serviceProvider) {
        hookFactories.put(str, serviceProvider);
    }

    /**
     * Apart from the dropbox block and the clipboard lookup, nothing here catches exceptions, so a
     * failure at one step stops every later hook. Services are hooked in source order, and the
     * content-provider factories and the final generation bump come last.
     */
    public static void installHooks(final Context originContext) {
        // Unwraps a wrapper context to its base implementation; when that yields null, the given
        // context itself is used for every manager lookup and handler below.
        Context contextToGo = ContextImpl.getImpl.invoke(originContext);
        if (contextToGo == null) {
            contextToGo = originContext;
        }
        PackageManager pm = contextToGo.getPackageManager();
        // Reads the IPackageManager instance this PackageManager forwards to; if it is null, the
        // package manager is left unhooked.
        IInterface packageManager = ApplicationPackageManager.mPM.get(pm);
        if (packageManager != null) {
            PackageManagerProxy pmHook = new PackageManagerProxy(contextToGo, packageManager);
            IInterface pmProxy = (IInterface) Proxy.newProxyInstance(packageManager.getClass().getClassLoader(), new Class[]{IPackageManager.Class}, pmHook);
            // The same proxy is written to three places: this PackageManager's field,
            // ActivityThread's static copy, and the ServiceManager cache. Later code that fetches
            // the package service through any of these paths therefore reaches the proxy.
            ApplicationPackageManager.mPM.set(pm, pmProxy);
            ActivityThread.sPackageManager.set(pmProxy);
            // Unlike hookBinderService, this step does not check whether the cached entry is
            // already a ForwardingBinder before wrapping the original binder with the proxy.
            ServiceManager.sCache.get().put("package", new ForwardingBinder(packageManager.asBinder(), pmProxy));
        }
        // Called only for its side effect of creating the AudioManager; the result is discarded.
        contextToGo.getSystemService("audio");
        // Invoked so that the static sService field read on the next line has been filled; without
        // this call the field can still be null and the audio hook would be skipped.
        AudioManager.getService.invoke();
        IInterface audioManager = AudioManager.sService.get();
        if (audioManager != null) {
            IInterface audioProxy = (IInterface) Proxy.newProxyInstance(audioManager.getClass().getClassLoader(), new Class[]{IAudioService.Class}, new AudioServiceProxy(contextToGo, audioManager));
            AudioManager.sService.set(audioProxy);
        }
        // The clipboard is hooked early and may finish later on the main thread; see
        // hookClipboardService.
        hookClipboardService(contextToGo);
        // The returned proxy is discarded, so graphicsstats is reached through the ServiceManager
        // cache only; no manager field is updated.
        hookBinderService(contextToGo, "graphicsstats", IGraphicsStats.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new BufferProxy(context, IGraphicsStatsStub.asInterface.invoke(service));
            }
        });
        InputMethodManager imm = (InputMethodManager) contextToGo.getSystemService("input_method");
        // The interface is held per InputMethodManager instance, so only the instance returned for
        // this context is rewritten.
        IInterface sService = mirror.android.view.inputmethod.InputMethodManager.mService.get(imm);
        if (sService != null) {
            sService = (IInterface) Proxy.newProxyInstance(sService.getClass().getClassLoader(), new Class[]{IInputMethodManager.Class}, new InputMethodProxy(contextToGo, sService));
            mirror.android.view.inputmethod.InputMethodManager.mService.set(imm, sService);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            // Fetching the media router initialises MediaRouter's static state, so sStatic is
            // non-null on the next line in the normal case.
            contextToGo.getSystemService("media_router");
            Object mRouterStatic = MediaRouter.sStatic.get();
            if (mRouterStatic != null) {
                IInterface audioSess = MediaRouterStatic.mAudioService.get(mRouterStatic);
                if (audioSess != null) {
                    // Uses the same AudioServiceProxy handler as the AudioManager hook above, so
                    // audio calls made through the media router take the same path.
                    audioSess = (IInterface) Proxy.newProxyInstance(audioSess.getClass().getClassLoader(), new Class[]{IAudioService.Class}, new AudioServiceProxy(contextToGo, audioSess));
                    MediaRouterStatic.mAudioService.set(mRouterStatic, audioSess);
                }
                // From API 21 the router's static state also holds a media router service
                // interface, wrapped here with the ForwardedIntent handler; the audioSess variable
                // is reused for it.
                if (Build.VERSION.SDK_INT > 20) {
                    audioSess = MediaRouterStatic.mMediaRouterService.get(mRouterStatic);
                    if (audioSess != null) {
                        MediaRouterStatic.mMediaRouterService.set(mRouterStatic, (IInterface) Proxy.newProxyInstance(audioSess.getClass().getClassLoader(), new Class[]{IMediaRouterService.Class}, new ForwardedIntent(contextToGo, audioSess)));
                    }
                }
            }
        }
        // For mount, media_session and wifi, only the ServiceManager cache entry changes, because
        // each return value is dropped.
        hookBinderService(contextToGo, "mount", IMountService.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new BinderProxy(context, IMountServiceStub.asInterface.invoke(service));
            }
        });
        hookBinderService(contextToGo, "media_session", ISessionManager.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new AppSessionsProxy(context, ISessionManagerStub.asInterface.invoke(service));
            }
        });
        hookBinderService(contextToGo, "wifi", IWifiManager.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new WifiServiceProxy(context, IWifiManagerStub.asInterface.invoke(service));
            }
        });
        // The window service is handled by hand rather than through hookBinderService, so its
        // ServiceManager cache entry is left as it was and no ForwardingBinder check is made.
        IBinder service = ServiceManager.checkService.invoke("window");
        // A null binder yields a null interface, which the following null check relies on to skip
        // the window hook.
        IInterface windowService = IWindowManagerStub.asInterface.invoke(service);
        if (windowService != null) {
            IInterface windowProxy = (IInterface) Proxy.newProxyInstance(windowService.getClass().getClassLoader(), new Class[]{IWindowManager.Class}, new OpenSessionProxy(contextToGo, windowService));
            // From API 17 the window manager interface is cached in WindowManagerGlobal; before
            // that, Display holds it.
            if (Build.VERSION.SDK_INT >= 17) {
                WindowManagerGlobal.sWindowManagerService.set(windowProxy);
            } else {
                Display.sWindowManager.set(windowProxy);
            }
            // PhoneWindow keeps a separate static reference, so it is set to the same proxy. Newer
            // releases keep it in a holder class instead (Class null).
            if (PhoneWindow.Class != null) {
                PhoneWindow.sWindowManager.set(windowProxy);
            }
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the display manager interface lives in the DisplayManagerGlobal
            // singleton, so the proxy replaces the field inside that single instance.
            Object displayManagerObj = DisplayManagerGlobal.getInstance.invoke();
            IInterface displayService = DisplayManagerGlobal.mDm.get(displayManagerObj);
            IInterface displayProxy = (IInterface) Proxy.newProxyInstance(displayService.getClass().getClassLoader(), new Class[]{IDisplayManager.Class}, new DisplayManagerProxy(contextToGo, displayService));
            DisplayManagerGlobal.mDm.set(displayManagerObj, displayProxy);
        }
        if (Build.VERSION.SDK_INT >= 18) {
            // appops is hooked only from API 18; below that the service is not looked up at all.
            hookBinderService(contextToGo, "appops", IAppOpsService.Class, new ProxyFactory() {
                @Override
                public BaseServiceProxy create(Context context, IBinder service) {
                    return new AppOpsProxy(context, IAppOpsServiceStub.asInterface.invoke(service));
                }
            });
        }
        hookBinderService(contextToGo, "location", ILocationManager.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new LocationManagerProxy(context, ILocationManagerStub.asInterface.invoke(service));
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later the JobScheduler manager keeps its own binder field, so besides
            // the cache entry, the proxy is written into the manager below.
            IInterface jobService = hookBinderService(contextToGo, "jobscheduler", IJobScheduler.Class, new ProxyFactory() {
                @Override
                public BaseServiceProxy create(Context context, IBinder service) {
                    return new JobSchedulerProxy(context, IJobSchedulerStub.asInterface.invoke(service));
                }
            });
            if (jobService != null) {
                JobScheduler jobScheduler = (JobScheduler) contextToGo.getSystemService("jobscheduler");
                // Skips the write when the manager already holds this exact proxy instance; the
                // comparison is by reference.
                if ((IInterface) JobSchedulerImpl.mBinder.get(jobScheduler) != jobService) {
                    JobSchedulerImpl.mBinder.set(jobScheduler, jobService);
                }
            }
        }
        IInterface iAppWidget = hookBinderService(contextToGo, "appwidget", IAppWidgetService.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new AppWidgetProxy(context, IAppWidgetServiceStub.asInterface.invoke(service));
            }
        });
        if (iAppWidget != null) {
            // AppWidgetHost keeps a static copy of the service, set whatever the API level. The
            // manager's copy is an instance field from API 21 and a static field before that.
            AppWidgetHost.sService.set(iAppWidget);
            if (Build.VERSION.SDK_INT >= 21) {
                AppWidgetManager appWidgetManager = (AppWidgetManager) contextToGo.getSystemService("appwidget");
                AppWidgetManagerLollipop.mService.set(appWidgetManager, iAppWidget);
            } else {
                AppWidgetManagerLollipop.sService.set(iAppWidget);
            }
        }
        hookBinderService(contextToGo, "phone", ITelephony.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                // phone and iphonesubinfo get different handler classes; only their cache entries
                // are replaced.
                return new TelephonyProxy2(context, ITelephonyStub.asInterface.invoke(service));
            }
        });
        hookBinderService(contextToGo, "iphonesubinfo", IPhoneSubInfo.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new TelephonyProxy(context, IPhoneSubInfoStub.asInterface.invoke(service));
            }
        });
        hookBinderService(contextToGo, "isms", ISms.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new SmsServiceProxy(context, ISmsStub.asInterface.invoke(service));
            }
        });
        // Additional SMS services on multi-SIM devices are named isms2, isms3, ...
        if (PhoneConstants.Class != null) {
            final Context context = contextToGo;
            // GEMINI_SIM_NUM gives the SIM count. With 3 SIMs, i runs over 1 and 2 and hooks
            // "isms2" and "isms3"; "isms" itself was hooked just above, and a count of 0 or 1 adds
            // nothing.
            int numSim = PhoneConstants.GEMINI_SIM_NUM.get();
            if (numSim > 1) {
                for (int i = 1; i < numSim; i++) {
                    hookBinderService(context, "isms" + (i + 1), ISms.Class, new ProxyFactory() {
                        @Override
                        public BaseServiceProxy create(Context context, IBinder service) {
                            return new SmsServiceProxy(context, ISmsStub.asInterface.invoke(service));
                        }
                    });
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // The MMS service is hooked only from API 21.
            hookBinderService(contextToGo, "imms", IMms.Class, new ProxyFactory() {
                @Override
                public BaseServiceProxy create(Context context, IBinder service) {
                    return new SmsProxy(context, IMmsStub.asInterface.invoke(service));
                }
            });
        }
        // A final copy of the resolved context, passed to every hook from here on; it refers to
        // the same object as contextToGo.
        final Context finalContextToGo = contextToGo;
        IInterface accountService = hookBinderService(contextToGo, "account", IAccountManager.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new AccountManagerStub(context, IAccountManagerStub.asInterface.invoke(service));
            }
        });
        // The AccountManager is fetched even when the hook returned null; it is written to only
        // when the account service was actually wrapped.
        AccountManager accountManager = (AccountManager) contextToGo.getSystemService("account");
        if (accountService != null) {
            mirror.android.accounts.AccountManager.mService.set(accountManager, accountService);
        }
        IInterface contentService = hookBinderService(contextToGo, "content", IContentService.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new ContentServiceProxy(context, IContentServiceStub.asInterface.invoke(service));
            }
        });
        if (contentService != null) {
            // ContentResolver keeps the content service in a static field, so one write covers
            // every resolver in the process.
            ContentResolver.sContentService.set(contentService);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            // Hooked only from API 17; the UserManager's field is updated only when a proxy came
            // back.
            IInterface userService = hookBinderService(finalContextToGo, "user", IUserManager.Class, new ProxyFactory() {
                @Override
                public BaseServiceProxy create(Context context, IBinder service) {
                    return new UserManagerProxy(context, IUserManagerStub.asInterface.invoke(service));
                }
            });
            UserManager userManager = (UserManager) finalContextToGo.getSystemService("user");
            if (userService != null) {
                mirror.android.os.UserManager.mService.set(userManager, userService);
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Restrictions exist only from API 21; a null result, such as when the binder is
            // already forwarded, leaves the RestrictionsManager untouched.
            IInterface restrictionsService = hookBinderService(finalContextToGo, "restrictions", IRestrictionsManager.Class, new ProxyFactory() {
                @Override
                public BaseServiceProxy create(Context context, IBinder service) {
                    return new ApplicationRestrictionsProxy(context, IRestrictionsManagerStub.asInterface.invoke(service));
                }
            });
            RestrictionsManager restrictionsManager = (RestrictionsManager) finalContextToGo.getSystemService("restrictions");
            if (restrictionsService != null) {
                mirror.android.content.RestrictionsManager.mService.set(restrictionsManager, restrictionsService);
            }
        }
        if (Build.VERSION.SDK_INT >= 18) {
            // The vibrator service is hooked only from API 18, and only its cache entry is
            // replaced.
            hookBinderService(finalContextToGo, "vibrator", IVibratorService.Class, new ProxyFactory() {
                @Override
                public BaseServiceProxy create(Context context, IBinder service) {
                    return new VibratorProxy(context, IVibratorServiceStub.asInterface.invoke(service));
                }
            });
        }
        if (Build.VERSION.SDK_INT >= 17) {
            // Both branches hook the same service name but with a different interface: the manager
            // interface from API 17, the older bluetooth interface below it.
            hookBinderService(finalContextToGo, BluetoothProxy.BLUETOOTH_SERVICE_NAME, IBluetoothManager.Class, new ProxyFactory() {
                @Override
                public BaseServiceProxy create(Context context, IBinder service) {
                    return new BluetoothProxy(context, IBluetoothManagerStub.asInterface.invoke(service));
                }
            });
        } else {
            hookBinderService(finalContextToGo, BluetoothProxy.BLUETOOTH_SERVICE_NAME, IBluetooth.Class, new ProxyFactory() {
                @Override
                public BaseServiceProxy create(Context context, IBinder service) {
                    return new BluetoothProxy(context, IBluetoothStub.asInterface.invoke(service));
                }
            });
        }
        // Any failure while hooking the dropbox service is ignored
        try {
            // Mirrors hookBinderService by hand; the manual path is needed here because the
            // DropBoxManager field is also updated and any throw inside must stay contained.
            IBinder dropBinder = ServiceManager.checkService.invoke("dropbox");
            if (dropBinder != null && !(dropBinder instanceof ForwardingBinder)) {
                IInterface dropboxService = IDropBoxManagerServiceStub.asInterface.invoke(dropBinder);
                // The handler gets the interface converted from the binder, not the raw binder as
                // the factory-based hooks do.
                IInterface dropboxProxy = (IInterface) Proxy.newProxyInstance(dropBinder.getClass().getClassLoader(), new Class[]{IDropBoxManagerService.Class}, new BinderProxy2(finalContextToGo, dropboxService));
                ServiceManager.sCache.get().put("dropbox", new ForwardingBinder(dropBinder, dropboxProxy));
                DropBoxManager dbm = (DropBoxManager) finalContextToGo.getSystemService("dropbox");
                // Writes the proxy into the DropBoxManager instance so that calls through the
                // manager, not just cache lookups, are wrapped.
                mirror.android.os.DropBoxManager.mService.set(dbm, dropboxProxy);
            }
        } catch (Throwable th) {
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // persistent_data_block exists only from API 21; below that it is not looked up.
            hookBinderService(finalContextToGo, "persistent_data_block", IPersistentDataBlockService.Class, new ProxyFactory() {
                @Override
                public BaseServiceProxy create(Context context, IBinder service) {
                    return new ProxyHolder(context, IPersistentDataBlockServiceStub.asInterface.invoke(service));
                }
            });
        }
        // backup and search (further down) are reached only through the replaced cache entries.
        hookBinderService(finalContextToGo, "backup", IBackupManager.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new BackupManagerProxy(context, IBackupManagerStub.asInterface.invoke(service));
            }
        });
        IInterface powerService = hookBinderService(finalContextToGo, "power", IPowerManager.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new BinderGuard(context, IPowerManagerStub.asInterface.invoke(service));
            }
        });
        if (powerService != null) {
            PowerManager powerManager = (PowerManager) finalContextToGo.getSystemService("power");
            // PowerManager holds the interface per instance, so the manager for this context is
            // rewritten only when the hook produced a proxy.
            mirror.android.os.PowerManager.mService.set(powerManager, powerService);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // The alarm service is hooked only from API 19, with the TimeServiceProxy handler.
            hookBinderService(finalContextToGo, "alarm", IAlarmManager.Class, new ProxyFactory() {
                @Override
                public BaseServiceProxy create(Context context, IBinder service) {
                    return new TimeServiceProxy(context, IAlarmManagerStub.asInterface.invoke(service));
                }
            });
        }
        hookBinderService(finalContextToGo, "search", ISearchManager.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new SearchManagerProxy(context, ISearchManagerStub.asInterface.invoke(service));
            }
        });
        IInterface devicePolicyService = hookBinderService(finalContextToGo, "device_policy", IDevicePolicyManager.Class, new ProxyFactory() {
            @Override
            public BaseServiceProxy create(Context context, IBinder service) {
                return new DevicePolicyManagerProxy(context, IDevicePolicyManagerStub.asInterface.invoke(service));
            }
        });
        // As with the account manager, the DevicePolicyManager is fetched unconditionally but only
        // written when a proxy exists.
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) finalContextToGo.getSystemService("device_policy");
        if (devicePolicyService != null) {
            mirror.android.app.admin.DevicePolicyManager.mService.set(devicePolicyManager, devicePolicyService);
        }
        // Obtains the activity manager interface through ActivityManagerNative; when this yields
        // null, the activity hook is skipped entirely.
        IInterface activityManager = ActivityManagerNative.getDefault.invoke();
        if (activityManager != null) {
            IInterface activityProxy = (IInterface) Proxy.newProxyInstance(activityManager.getClass().getClassLoader(), new Class[]{IActivityManager.Class}, new ActivityManagerHook(finalContextToGo, activityManager));
            // From API 14 gDefault is a Singleton and the proxy goes into its mInstance; before,
            // gDefault holds the interface itself.
            // Newer releases keep it in ActivityManager instead (no gDefault): there only the
            // cache entry below takes the proxy.
            if (Build.VERSION.SDK_INT >= 14) {
                if (ActivityManagerNative.gDefault != null) {
                    // The proxy goes into the Singleton's mInstance, so later getDefault calls
                    // return it without recreating the interface.
                    Singleton.mInstance.set(ActivityManagerNative.gDefault.get(), activityProxy);
                }
            } else {
                ActivityManagerNative.gDefault.set(activityProxy);
            }
            // The cache entry pairs the original activity binder with the proxy; unlike
            // hookBinderService, no ForwardingBinder check guards it.
            ServiceManager.sCache.get().put("activity", new ForwardingBinder(activityManager.asBinder(), activityProxy));
        }
        // Calling getService ensures that NotificationManager's static field is populated before
        // it is replaced.
        IInterface notificationService = NotificationManager.getService.invoke();
        if (notificationService != null) {
            IInterface notificationProxy = (IInterface) Proxy.newProxyInstance(notificationService.getClass().getClassLoader(), new Class[]{INotificationManager.Class}, new NotificationManagerStub(finalContextToGo, notificationService));
            NotificationManager.sService.set(notificationProxy);
            // Below API 21, Toast keeps its own static notification service, so it is pointed at
            // the same proxy.
            if (Build.VERSION.SDK_INT < 21) {
                Toast.sService.set(notificationProxy);
            }
        }
        // Registered under "downloads" and used by wrapService for that authority. When
        // ClientProcess reports a changed package, the provider binder is first swapped for one
        // returned by the download service. A null reply or any exception keeps the original
        // provider, and the exception is only printed.
        registerHookFactory("downloads", new ServiceProxyCache() {
            @Override
            public IInterface create(Context context, IInterface service) {
                if (ClientProcess.isPackageChanged()) {
                    try {
                        IBinder binder = ServiceCache.getInstance().getDownloadService().exchangeBinder(service.asBinder());
                        if (binder != null) {
                            // Rebuilds a provider interface from the exchanged binder, so the
                            // proxy below wraps the replacement instead of the original.
                            service = ContentProviderNative.asInterface.invoke(binder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Like the generic fallback in wrapService, this proxy lists IInterface besides
                // the provider interface; the badge, settings and media factories below list only
                // the provider interface.
                return (IInterface) Proxy.newProxyInstance(service.getClass().getClassLoader(), new Class[]{IContentProvider.Class, IInterface.class}, new ContentProviderProxy2(context, service));
            }
        });
        // Each of the three badge authorities uses the same ContentProviderProxy class, differing
        // only in the badge handler passed to it.
        registerHookFactory("com.teslacoilsw.notifier", new ServiceProxyCache() {
            @Override
            public IInterface create(Context context, IInterface service) {
                return (IInterface) Proxy.newProxyInstance(service.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, new ContentProviderProxy(context, service, new TagBadgeHandler()));
            }
        });
        registerHookFactory("com.sec.badge", new ServiceProxyCache() {
            @Override
            public IInterface create(Context context, IInterface service) {
                return (IInterface) Proxy.newProxyInstance(service.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, new ContentProviderProxy(context, service, new LegacyPackageBadgeHandler()));
            }
        });
        registerHookFactory("com.huawei.android.launcher.settings", new ServiceProxyCache() {
            @Override
            public IInterface create(Context context, IInterface service) {
                return (IInterface) Proxy.newProxyInstance(service.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, new ContentProviderProxy(context, service, new PackageBadgeHandler()));
            }
        });
        // The settings and media authorities get their own handler classes instead of a badge
        // handler.
        registerHookFactory("settings", new ServiceProxyCache() {
            @Override
            public IInterface create(Context context, IInterface service) {
                return (IInterface) Proxy.newProxyInstance(service.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, new SettingsProxy(context, service));
            }
        });
        registerHookFactory("media", new ServiceProxyCache() {
            @Override
            public IInterface create(Context context, IInterface service) {
                return (IInterface) Proxy.newProxyInstance(service.getClass().getClassLoader(), new Class[]{IContentProvider.Class}, new MediaProviderProxy(context, service));
            }
        });
        // Runs only if every earlier step finished without throwing.
        hookedBinders = new IInterface[hookCount];
        // Bumped last, so a reader that sees the new value knows this install ran to completion.
        generation++;
    }

    // Replaces the named system service in the ServiceManager cache with a proxied binder.
    private static IInterface hookBinderService(Context finalContextToGo, String serviceName, Class<?> interfaceCls, ProxyFactory proxyFactory) {
        // Stays null on every skip path, and that null return is the signal callers test before
        // touching their managers.
        IInterface targetInterface;
        // Queries ServiceManager directly; the result can already be a ForwardingBinder cached by
        // an earlier install.
        IBinder targetBinder = ServiceManager.checkService.invoke(serviceName);
        // Returns null when the service or its interface is absent or its cached binder is already
        // a ForwardingBinder, so a second install never wraps a wrapper; callers that check for
        // null then leave their manager untouched.
        if (targetBinder == null || interfaceCls == null || (targetBinder instanceof ForwardingBinder)) {
            targetInterface = null;
        } else {
            // The factory receives the raw binder and converts it itself through the matching
            // stub's asInterface; the proxy is defined in the binder's class loader.
            targetInterface = (IInterface) Proxy.newProxyInstance(targetBinder.getClass().getClassLoader(), new Class[]{interfaceCls}, proxyFactory.create(finalContextToGo, targetBinder));
            // Stores a ForwardingBinder that pairs the original binder with the proxy, replacing
            // the service's entry in ServiceManager's cache.
            ServiceManager.sCache.get().put(serviceName, new ForwardingBinder(targetBinder, targetInterface));
        }
        return targetInterface;
    }

    /**
     * Always wraps with ContentProviderProxy3 and hands it the name, without consulting
     * hookFactories, so registered authority factories do not apply here.
     */
    public static IInterface wrapNamedService(Context ctx, String servName, IInterface iInterface) {
        return (IInterface) Proxy.newProxyInstance(iInterface.getClass().getClassLoader(), new Class[]{IContentProvider.Class, IInterface.class}, new ContentProviderProxy3(ctx, iInterface, servName));
    }

    /**
     * Forces creation of the clipboard manager and then wraps its static service interface.
     */
    static void hookClipboardService(final Context finalContextToGo) {
        try {
            // Called only to create the manager; if it throws on a background thread, the whole
            // method is retried on the main thread.
            finalContextToGo.getSystemService("clipboard");
        } catch (Throwable th) {
            // Retry on the main thread when the clipboard service cannot be obtained here
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                // The retry runs on the main thread, where a second failure does not post again
                // but falls through to the wrapping steps below.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        ServiceHookInstaller.hookClipboardService(finalContextToGo);
                    }
                });
                return;
            }
        }
        // Newer releases keep the service per manager (Class null): the clipboard stays unwrapped.
        if (ClipboardManager.Class == null) {
            return;
        }
        // Fills ClipboardManager's static service field so the read below is not null in the
        // normal case.
        ClipboardManager.getService.invoke();
        // Despite its name, the variable holds the unwrapped service at this point; the proxy is
        // built around it on the next lines.
        IInterface clipboardProxy = ClipboardManager.sService.get();
        if (clipboardProxy != null) {
            ClipboardManager.sService.set((IInterface) Proxy.newProxyInstance(clipboardProxy.getClass().getClassLoader(), new Class[]{IClipboard.Class}, new ClipboardProxy(finalContextToGo, clipboardProxy)));
        }
    }
}
