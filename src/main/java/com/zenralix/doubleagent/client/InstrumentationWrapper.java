/*
 * Wraps an Instrumentation and forwards each overridden call to the wrapped one. For create,
 * destroy, pause and resume, it first notifies the registered ActivityCallbackListeners. install
 * replaces the singleton and hands the previous wrapper's listener set to the new one, nulling it
 * in the old one, so registered listeners follow the newest wrapper. Listeners run under a lock on
 * the set, before the delegate call. Exceptions from a listener are swallowed, so one failure
 * neither stops the others nor the lifecycle call.
 */
package com.zenralix.doubleagent.client;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashSet;

public final class InstrumentationWrapper extends Instrumentation {
    /**
     * Written only inside synchronized install. volatile makes the new reference visible to other
     * threads.
     */
    private static volatile InstrumentationWrapper instance;
    private Instrumentation delegate;
    /**
     * Becomes null once handed to a newer wrapper, which is why every access checks for null
     * first.
     */
    private HashSet<ActivityCallbackListener> listeners;

    /**
     * Returns null until install has run at least once.
     */
    public static synchronized InstrumentationWrapper getInstance() {
        return instance;
    }

    /**
     * Each call builds a fresh wrapper around the given instrumentation. Wrapping an existing
     * wrapper nests the forwarding.
     */
    public static synchronized void install(Instrumentation instrumentation) {
        InstrumentationWrapper newInstance = new InstrumentationWrapper(instrumentation);
        if (instance !=null) {
            // The set is shared by reference, not copied, so listeners added earlier carry over.
            newInstance.listeners = instance.listeners;
            // With a null set, the superseded wrapper still forwards every call but notifies
            // nobody.
            instance.listeners = null;
        }
        instance = newInstance;
    }

    /**
     * Despite the parameter name, this is the instrumentation all calls are forwarded to.
     */
    private InstrumentationWrapper(Instrumentation activity) {
        this.delegate = activity;
        this.listeners = new HashSet<ActivityCallbackListener>();
    }

    /**
     * Adding to a superseded wrapper is silently dropped because its set is null.
     */
    public final void addListener(ActivityCallbackListener l) {
        if (listeners!=null) {
            synchronized (listeners) {
                listeners.add(l);
            }
        }
    }

    @Override
    public final void addMonitor(ActivityMonitor monitor) {
        this.delegate.addMonitor(monitor);
    }

    @Override
    public final ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        return this.delegate.addMonitor(filter, result, block);
    }

    @Override
    public final ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return this.delegate.addMonitor(cls, result, block);
    }

    @Override
    public final void callActivityOnCreate(Activity activity, Bundle icicle) {
        if (listeners!=null) {
            synchronized (listeners) {
                for (ActivityCallbackListener listener : listeners) {
                    try {
                        listener.onActivityCreate(activity);
                    } catch (Exception e){}
                }
            }
        }
        this.delegate.callActivityOnCreate(activity, icicle);
    }

    @Override
    public final void callActivityOnDestroy(Activity activity) {
        if (listeners!=null) {
            synchronized (listeners) {
                for (ActivityCallbackListener listener : listeners) {
                    try {
                        listener.onActivityDestroy(activity);
                    } catch (Exception e){}
                }
            }
        }
        this.delegate.callActivityOnDestroy(activity);
    }

    @Override
    public final void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (listeners!=null) {
            synchronized (listeners) {
                // Listeners are not notified of new intents.
                for (ActivityCallbackListener listener : listeners) {}
            }
        }
        this.delegate.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public final void callActivityOnPause(Activity activity) {
        if (listeners!=null) {
            synchronized (listeners) {
                for (ActivityCallbackListener listener : listeners) {
                    try {
                        listener.onActivityPause(activity);
                    } catch (Exception e){}
                }
            }
        }
        this.delegate.callActivityOnPause(activity);
    }

    @Override
    public final void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        this.delegate.callActivityOnPostCreate(activity, savedInstanceState);
    }

    @Override
    public final void callActivityOnRestart(Activity activity) {
        this.delegate.callActivityOnRestart(activity);
    }

    @Override
    public final void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        this.delegate.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public final void callActivityOnResume(Activity activity) {
        if (listeners!=null) {
            synchronized (listeners) {
                for (ActivityCallbackListener listener : listeners) {
                    try {
                        listener.onActivityResume(activity);
                    } catch (Exception e){}
                }
            }
        }
        this.delegate.callActivityOnResume(activity);
    }

    @Override
    public final void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        this.delegate.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public final void callActivityOnStart(Activity activity) {
        this.delegate.callActivityOnStart(activity);
    }

    @Override
    public final void callActivityOnStop(Activity activity) {
        this.delegate.callActivityOnStop(activity);
    }

    @Override
    public final void callActivityOnUserLeaving(Activity activity) {
        this.delegate.callActivityOnUserLeaving(activity);
    }

    @Override
    public final void callApplicationOnCreate(Application app) {
        this.delegate.callApplicationOnCreate(app);
    }

    @Override
    public final boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return this.delegate.checkMonitorHit(monitor, minHits);
    }

    @Override
    public final void endPerformanceSnapshot() {
        this.delegate.endPerformanceSnapshot();
    }

    @Override
    public final void finish(int resultCode, Bundle results) {
        this.delegate.finish(resultCode, results);
    }

    @Override
    public final Bundle getAllocCounts() {
        return this.delegate.getAllocCounts();
    }

    @Override
    public final Bundle getBinderCounts() {
        return this.delegate.getBinderCounts();
    }

    @Override
    public final ComponentName getComponentName() {
        return this.delegate.getComponentName();
    }

    @Override
    public final Context getContext() {
        return this.delegate.getContext();
    }

    @Override
    public final Context getTargetContext() {
        return this.delegate.getTargetContext();
    }

    @Override
    public final boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return this.delegate.invokeContextMenuAction(targetActivity, id, flag);
    }

    @Override
    public final boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        return this.delegate.invokeMenuActionSync(targetActivity, id, flag);
    }

    @Override
    public final boolean isProfiling() {
        return this.delegate.isProfiling();
    }

    @Override
    public final Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws IllegalAccessException, InstantiationException {
        return this.delegate.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    @Override
    public final Activity newActivity(ClassLoader cl, String className, Intent intent) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (listeners!=null) {
            synchronized (listeners) {
                // Listeners are not notified of activity instantiation.
                for (ActivityCallbackListener listener : listeners) {}
            }
        }
        return this.delegate.newActivity(cl, className, intent);
    }

    @Override
    public final Application newApplication(ClassLoader cl, String className, Context context) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return this.delegate.newApplication(cl, className, context);
    }

    @Override
    public final void onCreate(Bundle arguments) {
        this.delegate.onCreate(arguments);
    }

    @Override
    public final void onDestroy() {
        this.delegate.onDestroy();
    }

    @Override
    public final boolean onException(Object obj, Throwable e) {
        e.printStackTrace();
        return this.delegate.onException(obj, e);
    }

    @Override
    public final void onStart() {
        this.delegate.onStart();
    }

    @Override
    public final void removeMonitor(ActivityMonitor monitor) {
        this.delegate.removeMonitor(monitor);
    }

    /**
     * The remaining overrides only forward to the delegate and return its result unchanged.
     */
    @Override
    public final void runOnMainSync(Runnable runner) {
        this.delegate.runOnMainSync(runner);
    }

    @Override
    public final void sendCharacterSync(int keyCode) {
        this.delegate.sendCharacterSync(keyCode);
    }

    @Override
    public final void sendKeyDownUpSync(int key) {
        this.delegate.sendKeyDownUpSync(key);
    }

    @Override
    public final void sendKeySync(KeyEvent event) {
        this.delegate.sendKeySync(event);
    }

    @Override
    public final void sendPointerSync(MotionEvent event) {
        this.delegate.sendPointerSync(event);
    }

    @Override
    public final void sendStatus(int resultCode, Bundle results) {
        this.delegate.sendStatus(resultCode, results);
    }

    @Override
    public final void sendStringSync(String text) {
        this.delegate.sendStringSync(text);
    }

    @Override
    public final void sendTrackballEventSync(MotionEvent event) {
        this.delegate.sendTrackballEventSync(event);
    }

    @Override
    public final void setAutomaticPerformanceSnapshots() {
        this.delegate.setAutomaticPerformanceSnapshots();
    }

    @Override
    public final void setInTouchMode(boolean touch) {
        this.delegate.setInTouchMode(touch);
    }

    @Override
    public final void start() {
        this.delegate.start();
    }

    @Override
    public final Activity startActivitySync(Intent intent) {
        return this.delegate.startActivitySync(intent);
    }

    @Override
    public final void startAllocCounting() {
        this.delegate.startAllocCounting();
    }

    @Override
    public final void startPerformanceSnapshot() {
        this.delegate.startPerformanceSnapshot();
    }

    @Override
    public final void startProfiling() {
        this.delegate.startProfiling();
    }

    @Override
    public final void stopAllocCounting() {
        this.delegate.stopAllocCounting();
    }

    @Override
    public final void stopProfiling() {
        this.delegate.stopProfiling();
    }

    @Override
    public final void waitForIdle(Runnable recipient) {
        this.delegate.waitForIdle(recipient);
    }

    @Override
    public final void waitForIdleSync() {
        this.delegate.waitForIdleSync();
    }

    @Override
    public final Activity waitForMonitor(ActivityMonitor monitor) {
        return this.delegate.waitForMonitor(monitor);
    }

    @Override
    public final Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        return this.delegate.waitForMonitorWithTimeout(monitor, timeOut);
    }
}
