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
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zenralix.doubleagent.service.packageinstaller.PackageInstallInfo;
import com.zenralix.doubleagent.service.parser.DAReceiverInfoCache;

import java.util.List;

/**
 * Binder stub of DAPackageManager, which PackageService implements, with the proxy that clone
 * processes use. Codes follow the interface's declaration order. The package slice of
 * registerPackages travels both ways: the service fills the caller's slice.
 */
public abstract class PackageManagerBase extends Binder implements DAPackageManager {
    static final String DESCRIPTOR = "com.zenralix.doubleagent.service.IDAPackageManager";

    public PackageManagerBase() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null for a null binder, the object itself when it lives in this process, and otherwise a
     * proxy that transacts with it.
     */
    public static DAPackageManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        return iin instanceof DAPackageManager ? (DAPackageManager) iin : new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int transactionFlags) throws RemoteException {
        switch (code) {
            case 1: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String permission = data.readString();
                String packageName = data.readString();
                int result = this.checkPermissionStatus(userId, permission, packageName);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                String packageName = data.readString();
                Signature[] signatures = data.createTypedArray(Signature.CREATOR);
                String otherName = data.readString();
                String[] otherNames = data.createStringArray();
                int result = this.installWithSignatures(userId, callerPackage, packageName, signatures, otherName, otherNames);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String packageName = data.readString();
                IPackageDeleteObserver observer = IPackageDeleteObserver.Stub.asInterface(data.readStrongBinder());
                IPackageDeleteObserver2 observer2 = IPackageDeleteObserver2.Stub.asInterface(data.readStrongBinder());
                this.deletePackage(userId, packageName, observer, observer2);
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                String name = data.readString();
                ApplicationInfo result = this.findApplication(name);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 5: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                IntentFilter filter = data.readInt() != 0 ? IntentFilter.CREATOR.createFromParcel(data) : null;
                IntentFilter result = this.findPreferredFilter(userId, filter);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 6: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                List<PermissionGroupInfo> result = this.getAllPermissionGroups(userId, callerPackage);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 7: {
                data.enforceInterface(DESCRIPTOR);
                String[] result = this.getAllPackageNames();
                reply.writeNoException();
                reply.writeStringArray(result);
                return true;
            }
            case 8: {
                data.enforceInterface(DESCRIPTOR);
                int result = this.createUser();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 9: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                String packageName = data.readString();
                int flags = data.readInt();
                ApplicationInfo result = this.getApplicationInfo(userId, callerPackage, packageName, flags);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 10: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                ComponentName component = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                int flags = data.readInt();
                ActivityInfo result = this.getActivityInfo(userId, callerPackage, component, flags);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 11: {
                data.enforceInterface(DESCRIPTOR);
                DADexOverride[] result = this.getDexOverrides();
                reply.writeNoException();
                reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }
            case 12: {
                data.enforceInterface(DESCRIPTOR);
                int[] result = this.getUserIds();
                reply.writeNoException();
                reply.writeIntArray(result);
                return true;
            }
            case 13: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                int flags = data.readInt();
                List<ApplicationInfo> result = this.getInstalledApplications(userId, callerPackage, flags);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 14: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                int result = this.removeUser(userId);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 15: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String packageName = data.readString();
                IPackageStatsObserver observer = IPackageStatsObserver.Stub.asInterface(data.readStrongBinder());
                this.getPackageSizeInfo(userId, packageName, observer);
                reply.writeNoException();
                return true;
            }
            case 16: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String packageName = data.readString();
                int result = this.installExisting(userId, packageName);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 17: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String packageName = data.readString();
                int result = this.getPackageUserState(userId, packageName);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 18: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String packageName = data.readString();
                int result = this.uninstallPackage(userId, packageName);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 19: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String packageName = data.readString();
                List<DAReceiverInfoCache> result = this.getReceiverCaches(userId, packageName);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 20: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String packageName = data.readString();
                int result = this.freezePackage(userId, packageName);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 21: {
                data.enforceInterface(DESCRIPTOR);
                String permission = data.readString();
                String packageName = data.readString();
                boolean result = this.hasPermission(permission, packageName);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 22: {
                data.enforceInterface(DESCRIPTOR);
                PackageInstallInfo info = data.readInt() != 0 ? PackageInstallInfo.CREATOR.createFromParcel(data) : null;
                this.installPackage(info);
                reply.writeNoException();
                return true;
            }
            case 23: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String packageName = data.readString();
                boolean result = this.isPackageAvailable(userId, packageName);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 24: {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                boolean result = this.isHostPackage(packageName);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 25: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                String resolvedType = data.readString();
                int flags = data.readInt();
                List<ResolveInfo> result = this.queryBroadcastReceivers(userId, callerPackage, intent, resolvedType, flags);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 26: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                String resolvedType = data.readString();
                int flags = data.readInt();
                List<ResolveInfo> result = this.queryIntentContentProviders(userId, callerPackage, intent, resolvedType, flags);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 27: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                String processName = data.readString();
                int flags = data.readInt();
                List<ProviderInfo> result = this.queryContentProviders(userId, callerPackage, processName, flags);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 28: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                int flags = data.readInt();
                DAParceledListSlice slice = data.readInt() != 0 ? DAParceledListSlice.CREATOR.createFromParcel(data) : null;
                int result = this.registerPackages(userId, callerPackage, flags, slice);
                reply.writeNoException();
                reply.writeInt(result);
                if (slice != null) { reply.writeInt(1); slice.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 29: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                ComponentName component = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                int flags = data.readInt();
                ProviderInfo result = this.resolveContentProvider(userId, callerPackage, component, flags);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 30: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                String packageName = data.readString();
                int flags = data.readInt();
                PackageInfo result = this.getPackageInfo(userId, callerPackage, packageName, flags);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 31: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                String name = data.readString();
                PermissionInfo result = this.getPermissionInfo(userId, callerPackage, name);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 32: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                int flags = data.readInt();
                List<PackageInfo> result = this.getInstalledPackages(userId, callerPackage, flags);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 33: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                String name = data.readString();
                PermissionGroupInfo result = this.getPermissionGroupInfo(userId, callerPackage, name);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 34: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                String resolvedType = data.readString();
                int flags = data.readInt();
                List<ResolveInfo> result = this.queryIntentActivities(userId, callerPackage, intent, resolvedType, flags);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 35: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                String[] names = data.createStringArray();
                int flags = data.readInt();
                List<PackageInfo> result = this.getPackagesForNames(userId, callerPackage, names, flags);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 36: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                ComponentName component = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                int newState = data.readInt();
                int flags = data.readInt();
                this.setComponentEnabledSetting(userId, component, newState, flags);
                reply.writeNoException();
                return true;
            }
            case 37: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String[] result = this.getVisiblePackageNames(userId);
                reply.writeNoException();
                reply.writeStringArray(result);
                return true;
            }
            case 38: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                ComponentName component = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                int flags = data.readInt();
                ActivityInfo result = this.getReceiverInfo(userId, callerPackage, component, flags);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 39: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                String authority = data.readString();
                int flags = data.readInt();
                ProviderInfo result = this.getProviderInfo(userId, callerPackage, authority, flags);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 40: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                ComponentName component = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                int flags = data.readInt();
                ServiceInfo result = this.getServiceInfo(userId, callerPackage, component, flags);
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 41: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                String resolvedType = data.readString();
                int flags = data.readInt();
                List<ResolveInfo> result = this.queryIntentServices(userId, callerPackage, intent, resolvedType, flags);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 42: {
                data.enforceInterface(DESCRIPTOR);
                int userId = data.readInt();
                String callerPackage = data.readString();
                String group = data.readString();
                List<PermissionInfo> result = this.queryPermissionsByGroup(userId, callerPackage, group);
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, transactionFlags);
        }
    }

    private static final class Proxy implements DAPackageManager {
        private IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public int checkPermissionStatus(int userId, String permission, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(permission);
                data.writeString(packageName);
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int installWithSignatures(int userId, String callerPackage, String packageName, Signature[] signatures, String otherName, String[] otherNames) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeString(packageName);
                data.writeTypedArray(signatures, 0);
                data.writeString(otherName);
                data.writeStringArray(otherNames);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void deletePackage(int userId, String packageName, IPackageDeleteObserver observer, IPackageDeleteObserver2 observer2) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(packageName);
                data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                data.writeStrongBinder(observer2 != null ? observer2.asBinder() : null);
                this.remote.transact(3, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public ApplicationInfo findApplication(String name) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(name);
                this.remote.transact(4, data, reply, 0);
                reply.readException();
                ApplicationInfo result = reply.readInt() != 0 ? ApplicationInfo.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public IntentFilter findPreferredFilter(int userId, IntentFilter filter) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                if (filter != null) { data.writeInt(1); filter.writeToParcel(data, 0); } else { data.writeInt(0); }
                this.remote.transact(5, data, reply, 0);
                reply.readException();
                IntentFilter result = reply.readInt() != 0 ? IntentFilter.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<PermissionGroupInfo> getAllPermissionGroups(int userId, String callerPackage) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                this.remote.transact(6, data, reply, 0);
                reply.readException();
                List<PermissionGroupInfo> result = reply.createTypedArrayList(PermissionGroupInfo.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public String[] getAllPackageNames() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                this.remote.transact(7, data, reply, 0);
                reply.readException();
                String[] result = reply.createStringArray();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int createUser() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                this.remote.transact(8, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public ApplicationInfo getApplicationInfo(int userId, String callerPackage, String packageName, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeString(packageName);
                data.writeInt(flags);
                this.remote.transact(9, data, reply, 0);
                reply.readException();
                ApplicationInfo result = reply.readInt() != 0 ? ApplicationInfo.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public ActivityInfo getActivityInfo(int userId, String callerPackage, ComponentName component, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                if (component != null) { data.writeInt(1); component.writeToParcel(data, 0); } else { data.writeInt(0); }
                data.writeInt(flags);
                this.remote.transact(10, data, reply, 0);
                reply.readException();
                ActivityInfo result = reply.readInt() != 0 ? ActivityInfo.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public DADexOverride[] getDexOverrides() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                this.remote.transact(11, data, reply, 0);
                reply.readException();
                DADexOverride[] result = reply.createTypedArray(DADexOverride.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int[] getUserIds() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                this.remote.transact(12, data, reply, 0);
                reply.readException();
                int[] result = reply.createIntArray();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<ApplicationInfo> getInstalledApplications(int userId, String callerPackage, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeInt(flags);
                this.remote.transact(13, data, reply, 0);
                reply.readException();
                List<ApplicationInfo> result = reply.createTypedArrayList(ApplicationInfo.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int removeUser(int userId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                this.remote.transact(14, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void getPackageSizeInfo(int userId, String packageName, IPackageStatsObserver observer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(packageName);
                data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                this.remote.transact(15, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int installExisting(int userId, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(packageName);
                this.remote.transact(16, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int getPackageUserState(int userId, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(packageName);
                this.remote.transact(17, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int uninstallPackage(int userId, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(packageName);
                this.remote.transact(18, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<DAReceiverInfoCache> getReceiverCaches(int userId, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(packageName);
                this.remote.transact(19, data, reply, 0);
                reply.readException();
                List<DAReceiverInfoCache> result = reply.createTypedArrayList(DAReceiverInfoCache.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int freezePackage(int userId, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(packageName);
                this.remote.transact(20, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean hasPermission(String permission, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(permission);
                data.writeString(packageName);
                this.remote.transact(21, data, reply, 0);
                reply.readException();
                boolean result = reply.readInt() != 0;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void installPackage(PackageInstallInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) { data.writeInt(1); info.writeToParcel(data, 0); } else { data.writeInt(0); }
                this.remote.transact(22, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean isPackageAvailable(int userId, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(packageName);
                this.remote.transact(23, data, reply, 0);
                reply.readException();
                boolean result = reply.readInt() != 0;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean isHostPackage(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                this.remote.transact(24, data, reply, 0);
                reply.readException();
                boolean result = reply.readInt() != 0;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<ResolveInfo> queryBroadcastReceivers(int userId, String callerPackage, Intent intent, String resolvedType, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
                data.writeString(resolvedType);
                data.writeInt(flags);
                this.remote.transact(25, data, reply, 0);
                reply.readException();
                List<ResolveInfo> result = reply.createTypedArrayList(ResolveInfo.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<ResolveInfo> queryIntentContentProviders(int userId, String callerPackage, Intent intent, String resolvedType, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
                data.writeString(resolvedType);
                data.writeInt(flags);
                this.remote.transact(26, data, reply, 0);
                reply.readException();
                List<ResolveInfo> result = reply.createTypedArrayList(ResolveInfo.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<ProviderInfo> queryContentProviders(int userId, String callerPackage, String processName, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeString(processName);
                data.writeInt(flags);
                this.remote.transact(27, data, reply, 0);
                reply.readException();
                List<ProviderInfo> result = reply.createTypedArrayList(ProviderInfo.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int registerPackages(int userId, String callerPackage, int flags, DAParceledListSlice slice) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeInt(flags);
                if (slice != null) { data.writeInt(1); slice.writeToParcel(data, 0); } else { data.writeInt(0); }
                this.remote.transact(28, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                if (reply.readInt() != 0) { slice.readFromParcel(reply); }
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public ProviderInfo resolveContentProvider(int userId, String callerPackage, ComponentName component, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                if (component != null) { data.writeInt(1); component.writeToParcel(data, 0); } else { data.writeInt(0); }
                data.writeInt(flags);
                this.remote.transact(29, data, reply, 0);
                reply.readException();
                ProviderInfo result = reply.readInt() != 0 ? ProviderInfo.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public PackageInfo getPackageInfo(int userId, String callerPackage, String packageName, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeString(packageName);
                data.writeInt(flags);
                this.remote.transact(30, data, reply, 0);
                reply.readException();
                PackageInfo result = reply.readInt() != 0 ? PackageInfo.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public PermissionInfo getPermissionInfo(int userId, String callerPackage, String name) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeString(name);
                this.remote.transact(31, data, reply, 0);
                reply.readException();
                PermissionInfo result = reply.readInt() != 0 ? PermissionInfo.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<PackageInfo> getInstalledPackages(int userId, String callerPackage, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeInt(flags);
                this.remote.transact(32, data, reply, 0);
                reply.readException();
                List<PackageInfo> result = reply.createTypedArrayList(PackageInfo.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public PermissionGroupInfo getPermissionGroupInfo(int userId, String callerPackage, String name) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeString(name);
                this.remote.transact(33, data, reply, 0);
                reply.readException();
                PermissionGroupInfo result = reply.readInt() != 0 ? PermissionGroupInfo.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<ResolveInfo> queryIntentActivities(int userId, String callerPackage, Intent intent, String resolvedType, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
                data.writeString(resolvedType);
                data.writeInt(flags);
                this.remote.transact(34, data, reply, 0);
                reply.readException();
                List<ResolveInfo> result = reply.createTypedArrayList(ResolveInfo.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<PackageInfo> getPackagesForNames(int userId, String callerPackage, String[] names, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeStringArray(names);
                data.writeInt(flags);
                this.remote.transact(35, data, reply, 0);
                reply.readException();
                List<PackageInfo> result = reply.createTypedArrayList(PackageInfo.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void setComponentEnabledSetting(int userId, ComponentName component, int newState, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                if (component != null) { data.writeInt(1); component.writeToParcel(data, 0); } else { data.writeInt(0); }
                data.writeInt(newState);
                data.writeInt(flags);
                this.remote.transact(36, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public String[] getVisiblePackageNames(int userId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                this.remote.transact(37, data, reply, 0);
                reply.readException();
                String[] result = reply.createStringArray();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public ActivityInfo getReceiverInfo(int userId, String callerPackage, ComponentName component, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                if (component != null) { data.writeInt(1); component.writeToParcel(data, 0); } else { data.writeInt(0); }
                data.writeInt(flags);
                this.remote.transact(38, data, reply, 0);
                reply.readException();
                ActivityInfo result = reply.readInt() != 0 ? ActivityInfo.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public ProviderInfo getProviderInfo(int userId, String callerPackage, String authority, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeString(authority);
                data.writeInt(flags);
                this.remote.transact(39, data, reply, 0);
                reply.readException();
                ProviderInfo result = reply.readInt() != 0 ? ProviderInfo.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public ServiceInfo getServiceInfo(int userId, String callerPackage, ComponentName component, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                if (component != null) { data.writeInt(1); component.writeToParcel(data, 0); } else { data.writeInt(0); }
                data.writeInt(flags);
                this.remote.transact(40, data, reply, 0);
                reply.readException();
                ServiceInfo result = reply.readInt() != 0 ? ServiceInfo.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<ResolveInfo> queryIntentServices(int userId, String callerPackage, Intent intent, String resolvedType, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
                data.writeString(resolvedType);
                data.writeInt(flags);
                this.remote.transact(41, data, reply, 0);
                reply.readException();
                List<ResolveInfo> result = reply.createTypedArrayList(ResolveInfo.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List<PermissionInfo> queryPermissionsByGroup(int userId, String callerPackage, String group) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(userId);
                data.writeString(callerPackage);
                data.writeString(group);
                this.remote.transact(42, data, reply, 0);
                reply.readException();
                List<PermissionInfo> result = reply.createTypedArrayList(PermissionInfo.CREATOR);
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
