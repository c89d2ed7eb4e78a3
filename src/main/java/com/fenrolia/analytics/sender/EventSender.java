/*
 * Sends analytics events, install-time device facts and raw upload payloads through the single
 * com.a.a.b object held in sdk. getInstance builds one instance per process, and the constructor
 * configures sdk, starts a background log thread and queues the API address, history and info
 * records on it. logEvent and logEventWithParams add the fixed channel and version fields to every
 * event. onParams and reportInstall both go through buildDeviceInfo. The instance also listens for
 * preference changes so it can resend the history record.
 */
package com.fenrolia.analytics.sender;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.a.a.c;
import com.a.a.d;
import com.a.a.j;
import com.fenrolia.DAApp;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.api.ApiGroupClient;
import com.fenrolia.model.RecordInfo;
import com.fenrolia.utility.DebugConfig;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.HandlerWorker;
import com.zenralix.doubleagent.utility.ConfigPreferences;
import com.zenralix.doubleagent.utility.KeyChangeListener;
import com.zenralix.doubleagent.utility.PrefKey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class EventSender extends EventSenderBase implements com.a.a.c, com.a.a.d, KeyChangeListener {
    /**
     * Process-wide singleton, created on first getInstance call.
     */
    private static EventSender instance;
    com.a.a.b sdk;
    private final HandlerWorker logThread;

    /**
     * Stores the application context rather than the caller's context, so the singleton does not
     * keep a short-lived context such as an activity alive.
     */
    public static synchronized EventSender getInstance(Context context) {
        EventSender eventSender;
        synchronized (EventSender.class) {
            if (instance == null) {
                instance = new EventSender(context.getApplicationContext());
            }
            eventSender = instance;
        }
        return eventSender;
    }

    private EventSender(Context context) {
        super(context);
        // The string comes from an app resource id, and the sdk object is built from it and the
        // context before any other call is made on it.
        this.sdk = com.a.a.b.a().a(context, context.getString(2131034221));
        this.sdk.b();
        if (context instanceof Application) {
            this.sdk.a((Application) context);
        }
        this.sdk.a(DeviceUtils.getAndroidId(context));
        this.sdk.a((c) this);
        this.sdk.c();
        this.sdk.h();
        // Debug overrides apply only when debug mode is on, and only values above zero are passed
        // on, so a zero or negative strategy value keeps the sdk's own setting.
        if (DebugConfig.getInstance().isDebugEnabled()) {
            int maxCount = DebugConfig.getInstance().getTrackerStrategy("event_max_count");
            if (maxCount > 0) {
                this.sdk.a(maxCount);
            }
            int period = DebugConfig.getInstance().getTrackerStrategy("upload_period");
            if (period > 0) {
                this.sdk.b(period);
            }
        }
        j factory = new j();
        factory.b("channel", "B1");
        factory.b("version_name", "1.0.3565");
        factory.a("version_code");
        this.sdk.a(factory);
        // The log thread is started here, before a(), c() and b() post their Runnables to it.
        this.logThread = new HandlerWorker("adLogThread");
        this.logThread.start();
        this.sdk.a((com.a.a.d) this);
        a();
        c();
        b();
        // Registered last, so onKeyChanged can only reach c() once logThread exists.
        ConfigPreferences.getInstance().registerKeyListener(this);
    }

    public final String getDeviceId() {
        return this.sdk.g();
    }

    /**
     * A missing package raises NameNotFoundException, which is logged and turned into false.
     */
    private static boolean isPackageInstalled(Context context, String packagename) {
        boolean installed;
        try {
            installed = context.getPackageManager().getPackageInfo(packagename, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    public final void reportInstall() {
        buildDeviceInfo(null);
    }

    /**
     * Collects installer, account and id facts into one object and passes it to sdk. The installer
     * name is replaced by an empty string when the platform reports none. first_use_date is
     * today's date as year-month-day in the default time zone. The referrer entries are added
     * after the fixed fields, so they can overwrite a fixed key of the same name.
     */
    private void buildDeviceInfo(Map<String, String> referrer) {
        j device = new j();
        device.b("channel", "B1");
        device.b("version_name", "1.0.3565");
        device.a("version_code");
        String installed = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installed == null) {
            installed = "";
        }
        device.b("installer", installed);
        device.a("has_google_play", isPackageInstalled(context, "com.android.vending"));
        // Only the first element of each result array is used, because one account type is asked
        // for.
        device.a("has_google_account", DeviceUtils.hasAccountTypes(context, new String[]{"com.google"})[0]);
        device.a("has_2nd_google_account", DeviceUtils.hasAccountTypesForUser(context, DAApp.getInstance().getUserId(), new String[]{"com.google"})[0]);
        device.a("first_channel", "B1");
        device.a("device_id", this.sdk.g());
        device.a("android_id", DeviceUtils.getAndroidId(context));
        device.a("user_dimen", EventReporter.getUserDimension(context));
        Date installDate = new Date();
        device.a("first_use_date", new SimpleDateFormat("yyyy-MM-dd").format(installDate));
        if (referrer != null) {
            for (Map.Entry<String, String> entry : referrer.entrySet()) {
                device.b(entry.getKey(), entry.getValue());
            }
        }
        this.sdk.a(device);
    }

    @Override
    public final void logEvent(String eventId) {
        this.sdk.a(eventId, buildCommonParams());
    }

    @Override
    public final void logEventWithParams(String eventId, Map<String, String> params) {
        Map<String, String> eventParams = new HashMap();
        Map<String, String> common = new HashMap();
        common.put("channel", "B1");
        common.put("flavor", "B1");
        common.put("version_code", "1");
        common.put("version_name", "1.0.3565");
        eventParams.putAll(common);
        eventParams.putAll(params);
        this.sdk.a(eventId, new JSONObject(eventParams));
    }

    /**
     * Synchronized so records reach sdk one at a time. A null record is silently dropped.
     */
    public final synchronized void logRecord(RecordInfo record) {
        if (record != null) {
            this.sdk.b(record.getCategory(), record.toJson());
        }
    }

    @Override
    public final void onParams(Map<String, String> params) {
        buildDeviceInfo(params);
    }

    // Hands the ad records API address to the SDK on the log thread.
    @Override
    public final void a() {
        this.logThread.post(new Runnable() {
            public final void run() {
                EventSender.this.sdk.b(ApiGroupClient.getApi(EventSender.this.context, "ar"));
            }
        });
    }

    // Hands the info record to the SDK on the log thread.
    @Override
    public final void b() {
        this.logThread.post(new Runnable() {
            public final void run() {
                EventSender.this.sdk.c(android.support.v4.b.a.a_2.i(EventSender.this.context).toJson());
            }
        });
    }

    // Hands the history record to the SDK on the log thread.
    @Override
    public final void c() {
        this.logThread.post(new Runnable() {
            public final void run() {
                EventSender.this.sdk.d(android.support.v4.b.a.a_2.h(EventSender.this.context).toJson());
            }
        });
    }

    @Override
    public final void onKeyChanged(PrefKey<?> key) {
        if (key.matches("ad_channel_net_work")) {
            c();
        }
    }

    // Posts the given data to the "api" address on the log thread.
    @Override
    public final void a(final byte[] data) {
        this.logThread.post(new Runnable() {
            public final void run() {
                String url = ApiGroupClient.getApi(EventSender.this.context, "api");
                // A null or empty address skips the post, so the data is dropped without an error.
                if (!TextUtils.isEmpty(url)) {
                    ApiGroupClient.postRaw(url, data);
                }
            }
        });
    }
}
