/*
 * Client-side Binder stub that turns each IDoubleAgentService call into a Parcel transaction on
 * the IBinder given to the constructor. Every method takes a pooled data Parcel, writes the same
 * interface token, writes the arguments in a fixed order, and sends them with its own integer
 * transaction code; the receiving side must read the fields in exactly that order and with the
 * same types. Four calls (recordServiceStart, bindService, unbindService, unregisterClient) are
 * sent one-way with no reply parcel. All the others block for a reply, rethrow any exception the
 * remote side wrote through readException, and then unmarshal the result. The only state is the
 * binder, so this side imposes no call order.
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
import android.os.Parcel;
import android.os.PersistableBundle;
import android.os.RemoteException;

import com.zenralix.doubleagent.client.ApplicationThread;

import java.util.List;

/**
 * Each method here follows one marshalling pattern: an object argument that may be null is
 * preceded by an int flag (1 if present, 0 if null), and a boolean is sent as int 1 or 0. Results
 * are unmarshalled the same way.
 */
final class ActivityManagerProxy implements IDoubleAgentService {
    /**
     * Set once in the constructor and never reassigned afterwards. Every transaction goes through
     * this binder, so all calls fail together if its process dies.
     */
    private IBinder remote;

    /**
     * The binder is stored as given, and nothing checks it here. A null binder only shows up as a
     * NullPointerException on the first transact.
     */
    ActivityManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Returns the wrapped remote binder, not a local one, so callers can compare proxies by binder
     * identity or register death notifications on it.
     */
    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final int resolveComponent(int userId, String packageName, String className, boolean isActivity, String action) throws RemoteException {
        // Parcels come from a shared pool. Both are released in the finally block, so a throw from
        // transact, readException or unmarshalling cannot leak them.
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            // The token must be the first thing in the data parcel, before any argument, because
            // the receiving side reads it before anything else. Every method in this class writes
            // the same string.
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(packageName);
            data.writeString(className);
            // The boolean goes over the wire as a 32-bit int. For example, true is written as 1
            // and occupies the same four bytes as userId.
            data.writeInt(isActivity ? 1 : 0);
            data.writeString(action);
            // Flags 0 makes this a blocking call: the thread waits until the remote side has
            // filled the reply. A dead remote process surfaces here as a RemoteException.
            remote.transact(1, data, reply, 0);
            // This must come before the result is read, because the reply begins with a status
            // header. If the remote side threw, this rethrows that exception locally and the
            // readInt below never runs.
            reply.readException();
            // The int is returned as the remote side wrote it. This method does not interpret or
            // range-check it.
            return reply.readInt();
        } finally {
            // Recycling order does not matter, because neither parcel refers to the other. After
            // this point the result has already been copied out into a local value.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int getAppUid(int userId, String packageName) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(packageName);
            // Only userId and packageName follow the token, and the receiving side reads them in
            // that order. A null packageName is sent as a string of length -1 and arrives as null.
            remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int getTaskState(int userId) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            // The data holds only the token and userId. The reply is a bare int status behind the
            // exception header.
            remote.transact(3, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final Intent startActivity(
            int userId,
            ApplicationThread caller,
            IBinder resultTo,
            Intent intent,
            ActivityInfo activityInfo,
            Bundle options,
            int startFlags)
            throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            // A null caller is written as a null binder rather than being skipped, so the
            // positions of the fields after it stay fixed. The remote side then reads null for the
            // caller.
            data.writeStrongBinder(caller != null ? caller.asBinder() : null);
            data.writeStrongBinder(resultTo);
            // Presence-flag example: with intent null only one int 0 is written, so the next field
            // written is activityInfo's flag. With a non-null intent, the 1 is followed by the
            // whole flattened Intent.
            if (intent != null) {
                data.writeInt(1);
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            if (activityInfo != null) {
                data.writeInt(1);
                activityInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // options uses the same flag scheme, so its flag and its contents come after the
            // activityInfo block. They must be read back after that block in the same order.
            if (options != null) {
                data.writeInt(1);
                options.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // startFlags is the last field written, after all three optional blocks. The receiver
            // can reach it only by reading each flag and, where the flag is 1, the object behind
            // it.
            data.writeInt(startFlags);
            remote.transact(4, data, reply, 0);
            reply.readException();
            // The reply carries its own presence flag. A 0 means no Intent was returned and the
            // method yields null; any other value is followed by an Intent rebuilt by
            // Intent.CREATOR.
            return reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;

        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final Intent[] startActivities(
            int userId,
            ApplicationThread caller,
            IBinder resultTo,
            Intent[] intents,
            ActivityInfo[] activityInfos,
            Bundle options)
            throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeStrongBinder(caller != null ? caller.asBinder() : null);
            data.writeStrongBinder(resultTo);
            // writeTypedArray writes the array length (or -1 for a null array), then a per-element
            // 1/0 flag followed by each non-null element. Nothing here checks that intents and
            // activityInfos have matching lengths.
            data.writeTypedArray(intents, 0);
            // The second array is written right after the first, with its own length prefix. The
            // receiver therefore learns each array's size on its own.
            data.writeTypedArray(activityInfos, 0);
            if (options != null) {
                data.writeInt(1);
                options.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(5, data, reply, 0);
            reply.readException();
            // createTypedArray returns null when the remote side wrote length -1. Otherwise it
            // builds an array of that length, and any element flagged 0 becomes null.
            return reply.createTypedArray(Intent.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void recordServiceStart(
            int userId,
            ApplicationThread caller,
            IBinder token,
            ComponentName componentName,
            int id,
            int startId,
            String tag,
            String targetPackage,
            int flags,
            Intent service,
            int startMode,
            int uid)
            throws RemoteException {
        // No reply parcel is taken, because this call is one-way and the remote side never writes
        // anything back.
        var data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeStrongBinder(caller != null ? caller.asBinder() : null);
            // The token goes right after the caller binder and before the component flag, and the
            // receiver expects it in that position.
            data.writeStrongBinder(token);
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(id);
            data.writeInt(startId);
            // tag and targetPackage may be null. Each is encoded as a string of length -1, so the
            // fields after them keep their order.
            data.writeString(tag);
            data.writeString(targetPackage);
            data.writeInt(flags);
            if (service != null) {
                data.writeInt(1);
                service.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeInt(startMode);
            data.writeInt(uid);
            // FLAG_ONEWAY makes transact return as soon as the data is queued, with a null reply.
            // Exceptions thrown on the remote side are never seen here, though a dead binder can
            // still raise RemoteException from transact.
            remote.transact(6, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void bindService(int userId, ApplicationThread caller, ComponentName componentName) throws RemoteException {
        // bindService and unbindService send an identical layout, userId then caller then the
        // flagged component. Only the transaction code tells them apart.
        var data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeStrongBinder(caller != null ? caller.asBinder() : null);
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Sent one-way like recordServiceStart, so the caller cannot learn whether the bind
            // was accepted from this call.
            remote.transact(7, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void unbindService(int userId, ApplicationThread caller, ComponentName componentName) throws RemoteException {
        var data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeStrongBinder(caller != null ? caller.asBinder() : null);
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Also one-way. An unbind can return before the remote side has processed an earlier
            // one-way bind, and the ordering between them is left to the Binder driver.
            remote.transact(8, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void unregisterClient(IBinder token) throws RemoteException {
        var data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            // No userId is written here, only the token, so the remote side must identify the
            // client from the binder alone.
            data.writeStrongBinder(token);
            // One-way, unlike unregisterClientToken further down, which waits for a reply. Any
            // failure on the remote side goes unreported to this caller.
            remote.transact(9, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void releaseToken(IBinder token) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeStrongBinder(token);
            // Nothing is returned, yet a reply parcel is used. The call therefore blocks until the
            // remote side finishes and surfaces its exceptions through readException.
            remote.transact(10, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final DAParceledListSlice getRunningServices(int userId, int maxNum) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            // maxNum is forwarded untouched. Any limiting of the result size happens on the remote
            // side, not in this proxy.
            data.writeInt(maxNum);
            remote.transact(11, data, reply, 0);
            reply.readException();
            // A 0 flag yields null instead of an empty slice, so callers must handle null. A
            // nonzero flag is followed by the slice that DAParceledListSlice.CREATOR rebuilds.
            return reply.readInt() != 0 ? DAParceledListSlice.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final DAParceledListSlice getRecentTasks(int userId, int maxNum, int flags) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeInt(maxNum);
            // The fields are written in the order userId, maxNum, flags. Swapping the two ints
            // would be accepted silently by the receiver but would change their meaning.
            data.writeInt(flags);
            remote.transact(12, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? DAParceledListSlice.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final DAParceledListSlice getProcessList(int userId, int state) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            // state is written as a plain int after userId. The reply uses the same flagged-slice
            // layout as getRunningServices.
            data.writeInt(state);
            remote.transact(13, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? DAParceledListSlice.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final DAParceledListSlice getInstalledPackages(int flags) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            // This is the only argument after the token. No userId is sent for this transaction.
            data.writeInt(flags);
            remote.transact(14, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? DAParceledListSlice.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int attachToken(int userId, IBinder token, int flags, boolean authenticated) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeStrongBinder(token);
            data.writeInt(flags);
            // authenticated is encoded like the other booleans, 1 or 0, after the flags int.
            data.writeInt(authenticated ? 1 : 0);
            remote.transact(15, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder getProviderToken(int userId, ProviderInfo providerInfo) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            if (providerInfo != null) {
                data.writeInt(1);
                providerInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(16, data, reply, 0);
            reply.readException();
            // The result is a binder object, not a flagged parcelable. It comes back as null if
            // the remote side wrote a null binder.
            return reply.readStrongBinder();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void registerReceiver(int userId, ApplicationThread caller, IBinder token, IntentFilter filter) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeStrongBinder(caller != null ? caller.asBinder() : null);
            data.writeStrongBinder(token);
            // IntentFilter uses the presence-flag scheme. A null filter still produces a complete,
            // well-formed transaction that holds only the 0 flag.
            if (filter != null) {
                data.writeInt(1);
                filter.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(17, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void registerClient(int userId, ApplicationThread caller, IBinder token) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeStrongBinder(caller != null ? caller.asBinder() : null);
            data.writeStrongBinder(token);
            // The call is blocking, so when it returns without an exception the remote side has
            // finished handling the registration.
            remote.transact(18, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean isIntentSupported(int userId, Intent intent) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            if (intent != null) {
                data.writeInt(1);
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(19, data, reply, 0);
            reply.readException();
            // Any nonzero int counts as true. For example, a reply of 2 returns true, and only 0
            // returns false.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void finishReceiver(int userId, ApplicationThread caller, PendingResultInfo pendingResultInfo) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeStrongBinder(caller != null ? caller.asBinder() : null);
            if (pendingResultInfo != null) {
                data.writeInt(1);
                // PendingResultInfo is flattened by its own writeToParcel. The remote side has to
                // rebuild it with a reader that uses the same field layout.
                pendingResultInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(20, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int scheduleJob(int userId, String tag, int flags, String targetPackage, PersistableBundle jobInfo)
            throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(tag);
            data.writeInt(flags);
            data.writeString(targetPackage);
            if (jobInfo != null) {
                data.writeInt(1);
                // The job description travels as a PersistableBundle after tag, flags and
                // targetPackage. A null bundle sends only the 0 flag.
                jobInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(21, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int checkPermission(int userId, String pkgName, int mode) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(pkgName);
            // mode is sent after pkgName, and the int result is returned as is.
            data.writeInt(mode);
            remote.transact(22, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void killBackgroundProcesses(int userId, String pkgName) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(pkgName);
            // This method returns no value but still blocks on the reply, so remote failures reach
            // the caller.
            remote.transact(23, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final List<JobInfo> getPendingJobs(int userId, String pkgName) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(pkgName);
            remote.transact(24, data, reply, 0);
            reply.readException();
            // createTypedArrayList returns null if the remote side wrote length -1. Otherwise each
            // JobInfo is rebuilt through JobInfo.CREATOR, in the order it was written.
            return reply.createTypedArrayList(JobInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setAppOpMode(int userId, String op, String packageName, int mode) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            // op comes before packageName. Both are strings, so if they were swapped the receiver
            // would accept them silently with their meanings exchanged.
            data.writeString(op);
            data.writeString(packageName);
            data.writeInt(mode);
            remote.transact(25, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void grantUriPermission(int userId, int mode, String pkgName, String grantedPkg) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            // mode is written before the two package strings, unlike setAppOpMode, where the int
            // comes last. Each transaction's layout has to be matched on its own terms.
            data.writeInt(mode);
            data.writeString(pkgName);
            data.writeString(grantedPkg);
            remote.transact(26, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean isComponentAllowed(int userId, String packageName, ComponentName componentName, int filter)
            throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(packageName);
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // filter follows the optional component block, so the receiver reaches it only after
            // it has handled the component flag.
            data.writeInt(filter);
            remote.transact(27, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int getPackageInfoKey(int userId, String packageName, String target, String simpleName) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(packageName);
            // Three strings are written in a row: packageName, target, simpleName. Any of them may
            // be null and is then encoded as length -1.
            data.writeString(target);
            data.writeString(simpleName);
            remote.transact(28, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void publishService(int userId, ApplicationThread caller, IBinder token, int flags, ComponentName componentName)
            throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeStrongBinder(caller != null ? caller.asBinder() : null);
            data.writeStrongBinder(token);
            // flags sits between the token and the component block, and the receiver must read it
            // in that slot.
            data.writeInt(flags);
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(29, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void unregisterClientToken(int userId, ApplicationThread caller, IBinder token) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeStrongBinder(caller != null ? caller.asBinder() : null);
            data.writeStrongBinder(token);
            // This variant carries userId and caller and waits for a reply, unlike the one-way
            // unregisterClient, which sends only the token.
            remote.transact(30, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void clearTaskState(int userId) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            // Blocking call with only userId as an argument. A remote failure is rethrown by
            // readException.
            remote.transact(31, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int getPackageUid(String packageName) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            // Only the package name is sent, with no userId, so the result does not depend on any
            // user passed from this side.
            data.writeString(packageName);
            remote.transact(32, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final DANotificationRecord enqueueNotification(int userId, String pkgName, int id, String tag, Notification notification,
            ComponentName targetActivity, IBinder token) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(pkgName);
            data.writeInt(id);
            data.writeString(tag);
            // Notification is flattened in full after the id and tag fields. A null notification
            // sends only the 0 flag.
            if (notification != null) {
                data.writeInt(1);
                notification.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            if (targetActivity != null) {
                data.writeInt(1);
                targetActivity.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // The token is written last, after both optional blocks, as a raw binder that may be
            // null.
            data.writeStrongBinder(token);
            remote.transact(33, data, reply, 0);
            reply.readException();
            // A flagged record is returned, or null when the remote side wrote flag 0.
            return reply.readInt() != 0 ? DANotificationRecord.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final DANotificationRecord getNotificationRecord(int userId, String pkgName, int id, String tag)
            throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(pkgName);
            data.writeInt(id);
            data.writeString(tag);
            remote.transact(34, data, reply, 0);
            reply.readException();
            // The layout is the same as the first four fields of enqueueNotification, without the
            // notification, the target activity and the token.
            return reply.readInt() != 0 ? DANotificationRecord.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void forceStopPackage(int userId, String pkgName) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(pkgName);
            // Blocks until the remote side returns, so code that runs after this call sees the
            // stop as already processed.
            remote.transact(35, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setComponentEnabled(int userId, ComponentName componentName, boolean value) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            if (componentName != null) {
                data.writeInt(1);
                componentName.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // value follows the optional component block and is encoded as 1 or 0.
            data.writeInt(value ? 1 : 0);
            remote.transact(36, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final PendingIntent getPendingIntent(int userId, String pkgName, int flags, String targetPackage,
            PendingIntent ident) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(pkgName);
            data.writeInt(flags);
            data.writeString(targetPackage);
            // The ident PendingIntent goes through the flag scheme like the other parcelables,
            // after pkgName, flags and targetPackage.
            if (ident != null) {
                data.writeInt(1);
                ident.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(37, data, reply, 0);
            reply.readException();
            // PendingIntent.CREATOR rebuilds the result only when the flag is nonzero. Otherwise
            // null is returned.
            return reply.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final String getSystemFeature(int userId, int flags, String targetPackage) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeInt(flags);
            data.writeString(targetPackage);
            remote.transact(38, data, reply, 0);
            reply.readException();
            // readString returns null if the remote side wrote a null string, so callers must be
            // ready for null.
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void revokeUriPermission(int userId, int flags, String targetPackage, String uri) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeInt(flags);
            data.writeString(targetPackage);
            // uri is passed as a plain string, not a Uri parcelable, so it is written with
            // writeString after targetPackage.
            data.writeString(uri);
            remote.transact(39, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final String[] getPackagesForPid(int pid) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(pid);
            remote.transact(40, data, reply, 0);
            reply.readException();
            // createStringArray returns null when the remote side wrote length -1. Otherwise it
            // returns an array whose elements may themselves be null.
            return reply.createStringArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int checkOperation(int userId, String op, int uid, int mode) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(op);
            // The fields are written in the order userId, op, uid, mode. The two ints after the
            // string must not be swapped.
            data.writeInt(uid);
            data.writeInt(mode);
            remote.transact(41, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void linkClientToDeath(IBinder token, String binderDescriptor, int caller) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            // The token comes first, with no userId, followed by the descriptor string and the int
            // caller.
            data.writeStrongBinder(token);
            data.writeString(binderDescriptor);
            data.writeInt(caller);
            remote.transact(42, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final String getNameForToken(IBinder token) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeStrongBinder(token);
            remote.transact(43, data, reply, 0);
            reply.readException();
            // Returns the remote string, which may be null.
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int getUidForToken(IBinder token) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeStrongBinder(token);
            remote.transact(44, data, reply, 0);
            reply.readException();
            // The remote int is returned directly, with no check here.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void removeToken(IBinder token) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeStrongBinder(token);
            // Blocking, unlike the one-way unregisterClient, so exceptions thrown by the remote
            // side reach the caller.
            remote.transact(45, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setPackageTimestamp(int userId, long lastUsed, String packageName, String componentName)
            throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            // lastUsed is written as a 64-bit long, so it takes eight bytes in the parcel, where
            // each int field takes four.
            data.writeLong(lastUsed);
            data.writeString(packageName);
            data.writeString(componentName);
            remote.transact(46, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void getPackageSizes(long[] sizes) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            // writeLongArray writes the length (-1 for a null array) and then each value. For
            // example, a three-element array becomes one int followed by three longs.
            data.writeLongArray(sizes);
            remote.transact(47, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int getServiceVersion() throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            // Only the interface token is sent. The reply holds the exception header and then a
            // single int.
            remote.transact(48, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void clearAppOpMode(int userId, String op, String packageName, int mode) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            // Same argument layout as setAppOpMode. Only the transaction code distinguishes the
            // two calls on the receiving side.
            data.writeString(op);
            data.writeString(packageName);
            data.writeInt(mode);
            remote.transact(49, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void stopService(int userId, String action) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            // action is a plain string after userId. A null action is encoded as length -1.
            data.writeString(action);
            remote.transact(50, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void cancelJobs(int userId, String pkgName) throws RemoteException {
        var data = Parcel.obtain();
        var reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zenralix.doubleagent.service.IDAActivityManager");
            data.writeInt(userId);
            data.writeString(pkgName);
            // Same layout as killBackgroundProcesses, userId then pkgName, sent under its own
            // transaction code.
            remote.transact(51, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
