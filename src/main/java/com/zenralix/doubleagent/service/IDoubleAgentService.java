/*
 * Declares the binder contract a client uses to reach the engine's service: it extends IInterface
 * and every method can throw RemoteException, so each call may cross a process boundary. Most
 * calls are scoped by a leading userId, and calls made on behalf of a client process also pass
 * that client's ApplicationThread. Several calls identify their subject by an IBinder token alone,
 * with no userId. Larger list results come back as DAParceledListSlice, while pending jobs return
 * a plain List and pids map to a String array.
 */
package com.zenralix.doubleagent.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.PersistableBundle;
import android.os.RemoteException;

import com.zenralix.doubleagent.client.ApplicationThread;

import java.util.List;

public interface IDoubleAgentService extends IInterface {
    int attachToken(int userId, IBinder token, int value, boolean flag) throws RemoteException;

    void bindService(int userId, ApplicationThread thread, ComponentName component) throws RemoteException;

    int checkOperation(int userId, String packageName, int op, int uid) throws RemoteException;

    int checkPermission(int userId, String permission, int uid) throws RemoteException;

    void clearAppOpMode(int userId, String packageName, String op, int mode) throws RemoteException;

    /**
     * Task state is keyed by taskId alone, here and in getTaskState, with no userId.
     */
    void clearTaskState(int taskId) throws RemoteException;

    void finishReceiver(int userId, ApplicationThread thread, PendingResultInfo resultInfo) throws RemoteException;

    void forceStopPackage(int userId, String packageName) throws RemoteException;

    /**
     * Takes a userId as well as the package name; getPackageUid below takes only the name.
     */
    int getAppUid(int userId, String packageName) throws RemoteException;

    DANotificationRecord getNotificationRecord(int userId, String packageName, int id, String tag) throws RemoteException;

    String getNameForToken(IBinder token) throws RemoteException;

    List<JobInfo> getPendingJobs(int userId, String packageName) throws RemoteException;

    DAParceledListSlice getRecentTasks(int userId, int maxNum, int flags) throws RemoteException;

    /**
     * Unlike the other list queries, takes no userId, so its arguments do not scope the result to
     * a user.
     */
    DAParceledListSlice getInstalledPackages(int flags) throws RemoteException;

    DAParceledListSlice getProcessList(int userId, int flags) throws RemoteException;

    IBinder getProviderToken(int userId, ProviderInfo info) throws RemoteException;

    /**
     * Returns nothing, so any result can only come back through the passed long array.
     */
    void getPackageSizes(long[] sizes) throws RemoteException;

    int getPackageUid(String packageName) throws RemoteException;

    int getPackageInfoKey(int userId, String packageName, String key, String value) throws RemoteException;

    /**
     * Takes an existing PendingIntent along with the request code and type, and returns a
     * PendingIntent in its place.
     */
    PendingIntent getPendingIntent(int userId, String packageName, int requestCode, String type, PendingIntent pendingIntent) throws RemoteException;

    DAParceledListSlice getRunningServices(int userId, int maxNum) throws RemoteException;

    int getServiceVersion() throws RemoteException;

    String getSystemFeature(int userId, int flags, String name) throws RemoteException;

    int getTaskState(int taskId) throws RemoteException;

    int getUidForToken(IBinder token) throws RemoteException;

    void grantUriPermission(int userId, int modeFlags, String targetPackage, String uri) throws RemoteException;

    boolean isComponentAllowed(int userId, String packageName, ComponentName component, int flags) throws RemoteException;

    boolean isIntentSupported(int userId, Intent intent) throws RemoteException;

    void killBackgroundProcesses(int userId, String packageName) throws RemoteException;

    /**
     * Identifies its subject by a raw binder, process name and pid rather than by userId and
     * ApplicationThread.
     */
    void linkClientToDeath(IBinder binder, String processName, int pid) throws RemoteException;

    /**
     * Returns the same record type as getNotificationRecord, and both are keyed by package name,
     * id and tag within a user.
     */
    DANotificationRecord enqueueNotification(int userId, String packageName, int id, String tag, Notification notification, ComponentName component, IBinder token) throws RemoteException;

    void publishService(int userId, ApplicationThread thread, IBinder token, int value, ComponentName component) throws RemoteException;

    /**
     * Carries the whole start context in one call: caller identity (pid, uid, process and package
     * names), the startId, the Intent, and two separate int flag words.
     */
    void recordServiceStart(int userId, ApplicationThread thread, IBinder token, ComponentName component, int pid, int uid, String processName, String packageName, int startId, Intent intent, int flags, int startFlags) throws RemoteException;

    void registerClient(int userId, ApplicationThread thread, IBinder token) throws RemoteException;

    void registerReceiver(int userId, ApplicationThread thread, IBinder receiver, IntentFilter filter) throws RemoteException;

    /**
     * releaseToken and removeToken both take only the token, with no user or client argument.
     */
    void releaseToken(IBinder token) throws RemoteException;

    void removeToken(IBinder token) throws RemoteException;

    void revokeUriPermission(int userId, int modeFlags, String targetPackage, String uri) throws RemoteException;

    int resolveComponent(int userId, String packageName, String className, boolean flag, String type) throws RemoteException;

    int scheduleJob(int userId, String packageName, int jobId, String serviceName, PersistableBundle extras) throws RemoteException;

    void setAppOpMode(int userId, String packageName, String op, int mode) throws RemoteException;

    void setComponentEnabled(int userId, ComponentName component, boolean enabled) throws RemoteException;

    /**
     * Returns an Intent rather than a status code.
     */
    Intent startActivity(int userId, ApplicationThread thread, IBinder resultTo, Intent intent, ActivityInfo info, Bundle options, int requestCode) throws RemoteException;

    /**
     * Takes intents and infos as two arrays sharing a single options bundle and resultTo token,
     * and returns an Intent array.
     */
    Intent[] startActivities(int userId, ApplicationThread thread, IBinder resultTo, Intent[] intents, ActivityInfo[] infos, Bundle options) throws RemoteException;

    void setPackageTimestamp(int userId, long timestamp, String packageName, String name) throws RemoteException;

    void stopService(int userId, String packageName) throws RemoteException;

    void unbindService(int userId, ApplicationThread thread, ComponentName component) throws RemoteException;

    /**
     * Takes only a token, while unregisterClientToken below also takes userId and thread, matching
     * registerClient's arguments.
     */
    void unregisterClient(IBinder token) throws RemoteException;

    void unregisterClientToken(int userId, ApplicationThread thread, IBinder token) throws RemoteException;

    /**
     * Returns every package running in the engine's process of this pid; null for a pid it does not
     * track.
     */
    String[] getPackagesForPid(int pid) throws RemoteException;

    void cancelJobs(int userId, String packageName) throws RemoteException;
}
