/*
 * Declares the package-management operations a client can invoke on a package service across
 * Binder. They cover package and component lookups, intent resolution, installing, uninstalling,
 * freezing, permissions and per-user state. Most lookups take a userId and a callerPackage ahead
 * of the query itself, so the implementation receives both the user and the asking package with
 * every request. Because the interface extends IInterface, each implementation also supplies
 * asBinder. Each call declares RemoteException for failures across the process boundary.
 */
package com.zenralix.doubleagent.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageDeleteObserver2;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.IInterface;
import android.os.RemoteException;

import com.zenralix.doubleagent.service.packageinstaller.PackageInstallInfo;
import com.zenralix.doubleagent.service.parser.DAReceiverInfoCache;

import java.util.List;

public interface DAPackageManager extends IInterface {
    int checkPermissionStatus(int userId, String permission, String packageName) throws RemoteException;

    int installWithSignatures(int userId, String callerPackage, String packageName, Signature[] signatures, String otherName, String[] otherNames) throws RemoteException;

    /**
     * Returns void, so any outcome reaches the caller only through the two platform
     * delete-observer callbacks passed in.
     */
    void deletePackage(int userId, String packageName, IPackageDeleteObserver observer, IPackageDeleteObserver2 observer2) throws RemoteException;

    /**
     * Unlike most methods here, findApplication, getAllPackageNames, createUser, getDexOverrides,
     * getUserIds, hasPermission and isHostPackage take no userId.
     */
    ApplicationInfo findApplication(String name) throws RemoteException;

    IntentFilter findPreferredFilter(int userId, IntentFilter filter) throws RemoteException;

    List<PermissionGroupInfo> getAllPermissionGroups(int userId, String callerPackage) throws RemoteException;

    String[] getAllPackageNames() throws RemoteException;

    /**
     * Takes no arguments and returns an int, while removeUser takes the id of the user to remove.
     */
    int createUser() throws RemoteException;

    ApplicationInfo getApplicationInfo(int userId, String callerPackage, String packageName, int flags) throws RemoteException;

    ActivityInfo getActivityInfo(int userId, String callerPackage, ComponentName component, int flags) throws RemoteException;
    
    DADexOverride[] getDexOverrides() throws RemoteException;

    int[] getUserIds() throws RemoteException;

    List<ApplicationInfo> getInstalledApplications(int userId, String callerPackage, int flags) throws RemoteException;

    int removeUser(int userId) throws RemoteException;

    /**
     * Returns void, so size data can come back only through the IPackageStatsObserver callback.
     */
    void getPackageSizeInfo(int userId, String packageName, IPackageStatsObserver observer) throws RemoteException;

    int installExisting(int userId, String packageName) throws RemoteException;

    int getPackageUserState(int userId, String packageName) throws RemoteException;

    int uninstallPackage(int userId, String packageName) throws RemoteException;

    /**
     * Returns DAReceiverInfoCache entries from the parser package rather than platform ResolveInfo
     * objects.
     */
    List<DAReceiverInfoCache> getReceiverCaches(int userId, String packageName) throws RemoteException;

    int freezePackage(int userId, String packageName) throws RemoteException;

    boolean hasPermission(String permission, String packageName) throws RemoteException;

    /**
     * Takes a single PackageInstallInfo and no userId or callerPackage, so everything the install
     * needs travels inside that object.
     */
    void installPackage(PackageInstallInfo info) throws RemoteException;

    boolean isPackageAvailable(int userId, String packageName) throws RemoteException;

    boolean isHostPackage(String packageName) throws RemoteException;

    /**
     * The broadcast, content-provider, activity and service intent queries share one parameter
     * order: userId, callerPackage, intent, resolvedType, flags. Each returns a list of platform
     * ResolveInfo.
     */
    List<ResolveInfo> queryBroadcastReceivers(int userId, String callerPackage, Intent intent, String resolvedType, int flags) throws RemoteException;

    List<ResolveInfo> queryIntentContentProviders(int userId, String callerPackage, Intent intent, String resolvedType, int flags) throws RemoteException;

    List<ProviderInfo> queryContentProviders(int userId, String callerPackage, String processName, int flags) throws RemoteException;

    /**
     * Receives its packages as a DAParceledListSlice along with flags, and reports the outcome as
     * an int.
     */
    int registerPackages(int userId, String callerPackage, int flags, DAParceledListSlice slice) throws RemoteException;

    ProviderInfo resolveContentProvider(int userId, String callerPackage, ComponentName component, int flags) throws RemoteException;

    PackageInfo getPackageInfo(int userId, String callerPackage, String packageName, int flags) throws RemoteException;

    PermissionInfo getPermissionInfo(int userId, String callerPackage, String name) throws RemoteException;

    List<PackageInfo> getInstalledPackages(int userId, String callerPackage, int flags) throws RemoteException;

    PermissionGroupInfo getPermissionGroupInfo(int userId, String callerPackage, String name) throws RemoteException;

    List<ResolveInfo> queryIntentActivities(int userId, String callerPackage, Intent intent, String resolvedType, int flags) throws RemoteException;

    List<PackageInfo> getPackagesForNames(int userId, String callerPackage, String[] names, int flags) throws RemoteException;

    /**
     * Takes no callerPackage, unlike the component lookups around it, and returns nothing.
     */
    void setComponentEnabledSetting(int userId, ComponentName component, int newState, int flags) throws RemoteException;

    /**
     * Scoped by userId alone, unlike getAllPackageNames, which takes no arguments.
     */
    String[] getVisiblePackageNames(int userId) throws RemoteException;

    ActivityInfo getReceiverInfo(int userId, String callerPackage, ComponentName component, int flags) throws RemoteException;

    ProviderInfo getProviderInfo(int userId, String callerPackage, String authority, int flags) throws RemoteException;

    ServiceInfo getServiceInfo(int userId, String callerPackage, ComponentName component, int flags) throws RemoteException;

    List<ResolveInfo> queryIntentServices(int userId, String callerPackage, Intent intent, String resolvedType, int flags) throws RemoteException;

    List<PermissionInfo> queryPermissionsByGroup(int userId, String callerPackage, String group) throws RemoteException;

}
