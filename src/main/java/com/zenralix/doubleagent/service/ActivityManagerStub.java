/*
 * Receives binder calls for an activity-manager-style service and turns each one into a call on an
 * abstract method that a subclass supplies. A caller in the same process gets this object back
 * directly from asInterface. Any other caller gets an ActivityManagerProxy that writes parcels,
 * and those parcels arrive in onTransact. There the transaction code picks the method, the
 * interface descriptor is checked, the arguments are read in parameter order, and any result is
 * written into the reply. The transaction codes at the end are the contract between the sending
 * side and this dispatcher, so both sides must use the same numbers and the same argument layout.
 */
package com.zenralix.doubleagent.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.RemoteException;

import com.zenralix.doubleagent.client.ClientHelper;

import java.util.List;

/**
 * Kept abstract because the service methods declared by IDoubleAgentService are left for a
 * subclass; this class supplies only the binder plumbing and the dispatch table.
 */
public abstract class ActivityManagerStub extends Binder implements IDoubleAgentService {

	public ActivityManagerStub() {
		// Registering this object under the descriptor is what lets queryLocalInterface in
		// asInterface find it again when caller and service share a process. The same descriptor
		// string is checked by every enforceInterface call below and returned for
		// INTERFACE_TRANSACTION, so all copies must stay identical.
		this.attachInterface(this, "com.zenralix.doubleagent.service.IDAActivityManager");
	}

	/**
	 * Converts a raw binder into the service interface: null gives null, a binder owned by this
	 * process gives the local object so calls skip parceling, and any other binder is wrapped in a
	 * proxy that sends transactions.
	 */
	public static IDoubleAgentService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		} else {
			IInterface iin = obj.queryLocalInterface("com.zenralix.doubleagent.service.IDAActivityManager");
			// The instanceof test covers a local interface registered under the same descriptor
			// but of another type; in that case the code falls back to a proxy instead of failing
			// on the cast.
			return (iin != null) && (iin instanceof IDoubleAgentService) ? (IDoubleAgentService) iin : new ActivityManagerProxy(obj);
		}
	}

	@Override
	public IBinder asBinder() {
		// Returning this makes the stub its own binder, so handing it to another process passes
		// this object as the target of that process's transactions.
		return this;
	}

	/**
	 * Dispatches one incoming transaction. Arguments are read inline inside each method call, and
	 * Java evaluates call arguments left to right, so the parcel is consumed in parameter order
	 * and the writing side must append values in exactly that order. Returning true reports the
	 * code as handled, while unknown codes fall through to the Binder base class.
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case TRANSACT_resolveComponent: {
				// Rejects a parcel whose leading interface token is not this descriptor, so a
				// transaction meant for another interface is not misread as one of these calls.
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// A boolean travels as an int, so any nonzero value here becomes true; the int,
				// the three strings and the flag are read in the order they appear in the
				// parameter list.
				int _result = this.resolveComponent(data.readInt(), data.readString(), data.readString(), (0 != data.readInt()), data.readString());
				// Writing the no-exception header first lets the receiving side read the status
				// before the int result, so the result must follow it and never precede it.
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_getAppUid: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				int _result = this.getAppUid(data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_getTaskState: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				int _result = this.getTaskState(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_startActivity: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// Each nullable Parcelable is prefixed by a presence int: nonzero means the object
				// follows and is built by its CREATOR, zero means null and nothing more is read
				// for it. For example, a parcel holding the user int, two binders, 0, then 1 plus
				// an ActivityInfo, then 0, then an int yields a null Intent, a parsed
				// ActivityInfo, a null Bundle and the final int, because a zero flag moves the
				// read position straight to the next field.
				Intent _result = this.startActivity(data.readInt(), ClientHelper.asInterface(data.readStrongBinder()), data.readStrongBinder(), 0 != data.readInt() ? Intent.CREATOR.createFromParcel(data) : null, 0 != data.readInt() ? ActivityInfo.CREATOR.createFromParcel(data) : null, 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null, data.readInt());
				reply.writeNoException();
				// The reply mirrors the argument encoding: 1 followed by the Intent when there is
				// one, or a single 0 for null, so the reader can tell the two cases apart.
				if (_result != null) {
					reply.writeInt(1);
					// PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, which some
					// Parcelable types use to release resources once they have been written.
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACT_startActivities: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// The two arrays use createTypedArray, which reads its own length and per-element
				// markers, so no separate presence int precedes them, unlike the Bundle that
				// follows.
				Intent[] _result = this.startActivities(data.readInt(), ClientHelper.asInterface(data.readStrongBinder()), data.readStrongBinder(), data.createTypedArray(Intent.CREATOR), data.createTypedArray(ActivityInfo.CREATOR), 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				// writeTypedArray writes the length and per-element null markers itself, so a null
				// array or null entries need no extra flag from this code.
				reply.writeTypedArray(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;
			}
			case TRANSACT_recordServiceStart:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// Twelve arguments are read for this call. The ints and strings between the
				// ComponentName and the Intent must be sent in the same order, because a swapped
				// int and string would shift every read after it.
				this.recordServiceStart(data.readInt(), ClientHelper.asInterface(data.readStrongBinder()), data.readStrongBinder(), 0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null, data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt(), 0 != data.readInt() ? Intent.CREATOR.createFromParcel(data) : null, data.readInt(), data.readInt());
				// This case, like the bindService, unbindService and unregisterClient cases after
				// it, writes nothing into reply.
				return true;
			case TRANSACT_bindService:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.bindService(data.readInt(), ClientHelper.asInterface(data.readStrongBinder()), 0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null);
				return true;
			case TRANSACT_unbindService:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.unbindService(data.readInt(), ClientHelper.asInterface(data.readStrongBinder()), 0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null);
				return true;
			case TRANSACT_unregisterClient:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.unregisterClient(data.readStrongBinder());
				return true;
			case TRANSACT_releaseToken: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// The token arrives as a strong binder reference rather than as a value, so the
				// implementation receives a binder object it can match against the ones it has
				// recorded.
				this.releaseToken(data.readStrongBinder());
				reply.writeNoException();
				return true;
			}
			case TRANSACT_getRunningServices: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// List results come back wrapped in DAParceledListSlice and use the same 1-or-0
				// presence prefix as single objects, so a null slice is sent as a lone 0.
				DAParceledListSlice _result = this.getRunningServices(data.readInt(), data.readInt());
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACT_getRecentTasks: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				DAParceledListSlice _result = this.getRecentTasks(data.readInt(), data.readInt(), data.readInt());
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACT_getProcessList: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				DAParceledListSlice _result = this.getProcessList(data.readInt(), data.readInt());
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACT_getInstalledPackages: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				DAParceledListSlice _result = this.getInstalledPackages(data.readInt());
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACT_attachToken: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// Reads a user int, a token binder, an int and a boolean flag in that order, and
				// sends back a single int.
				int _result = this.attachToken(data.readInt(), data.readStrongBinder(), data.readInt(), (0 != data.readInt()));
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_getProviderToken: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// The returned binder goes out through writeStrongBinder, which encodes null
				// itself, so no presence int is written for it.
				IBinder _result = this.getProviderToken(data.readInt(), 0 != data.readInt() ? ProviderInfo.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				reply.writeStrongBinder(_result);
				return true;
			}
			case TRANSACT_registerReceiver:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.registerReceiver(data.readInt(), ClientHelper.asInterface(data.readStrongBinder()), data.readStrongBinder(), 0 != data.readInt() ? IntentFilter.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			case TRANSACT_registerClient:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.registerClient(data.readInt(), ClientHelper.asInterface(data.readStrongBinder()), data.readStrongBinder());
				reply.writeNoException();
				return true;
			case TRANSACT_isIntentSupported: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				boolean _result = this.isIntentSupported(data.readInt(), 0 != data.readInt() ? Intent.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				// A boolean result is sent as 1 or 0, matching how boolean arguments are read.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACT_finishReceiver:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// PendingResultInfo is rebuilt through its own CREATOR, so its field layout is set
				// by that class and not by this dispatcher.
				this.finishReceiver(data.readInt(), ClientHelper.asInterface(data.readStrongBinder()), 0 != data.readInt() ? PendingResultInfo.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			case TRANSACT_scheduleJob: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				int _result = this.scheduleJob(data.readInt(), data.readString(), data.readInt(), data.readString(), 0 != data.readInt() ? PersistableBundle.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_checkPermission: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				int _result = this.checkPermission(data.readInt(), data.readString(), data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_killBackgroundProcesses:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.killBackgroundProcesses(data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACT_getPendingJobs: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				List _result = this.getPendingJobs(data.readInt(), data.readString());
				reply.writeNoException();
				// writeTypedList takes the raw List from getPendingJobs, so each element must be a
				// Parcelable; a null list is encoded by writeTypedList itself.
				reply.writeTypedList(_result);
				return true;
			}
			case TRANSACT_setAppOpMode:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.setAppOpMode(data.readInt(), data.readString(), data.readString(), data.readInt());
				reply.writeNoException();
				return true;
			case TRANSACT_grantUriPermission:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.grantUriPermission(data.readInt(), data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACT_isComponentAllowed: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// The ComponentName sits between a string and a trailing int, so its presence flag
				// is read after the package string and before the last int.
				boolean _result = this.isComponentAllowed(data.readInt(), data.readString(), 0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null, data.readInt());
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACT_getPackageInfoKey: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				int _result = this.getPackageInfoKey(data.readInt(), data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_publishService:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.publishService(data.readInt(), ClientHelper.asInterface(data.readStrongBinder()), data.readStrongBinder(), data.readInt(), 0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			case TRANSACT_unregisterClientToken:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.unregisterClientToken(data.readInt(), ClientHelper.asInterface(data.readStrongBinder()), data.readStrongBinder());
				reply.writeNoException();
				return true;
			case TRANSACT_clearTaskState:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.clearTaskState(data.readInt());
				reply.writeNoException();
				return true;
			case TRANSACT_getPackageUid: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				int _result = this.getPackageUid(data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_enqueueNotification: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// Seven arguments mix ints, strings, two optional Parcelables with presence flags,
				// and a final binder that is read without a flag.
				DANotificationRecord _result = this.enqueueNotification(data.readInt(), data.readString(), data.readInt(), data.readString(), 0 != data.readInt() ? Notification.CREATOR.createFromParcel(data) : null, 0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null, data.readStrongBinder());
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACT_getNotificationRecord: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				DANotificationRecord _result = this.getNotificationRecord(data.readInt(), data.readString(), data.readInt(), data.readString());
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACT_forceStopPackage:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.forceStopPackage(data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACT_setComponentEnabled:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.setComponentEnabled(data.readInt(), 0 != data.readInt() ? ComponentName.CREATOR.createFromParcel(data) : null, 0 != data.readInt());
				reply.writeNoException();
				return true;
			case TRANSACT_getPendingIntent: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// A PendingIntent is both an argument and the result, and each direction uses its
				// own presence int.
				PendingIntent _result = this.getPendingIntent(data.readInt(), data.readString(), data.readInt(), data.readString(), 0 != data.readInt() ? PendingIntent.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				if (_result != null) {
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACT_getSystemFeature: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// String results need no presence flag, because writeString already encodes null.
				String _result = this.getSystemFeature(data.readInt(), data.readInt(), data.readString());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACT_revokeUriPermission:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.revokeUriPermission(data.readInt(), data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACT_getPackagesForPid: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				String[] _result = this.getPackagesForPid(data.readInt());
				reply.writeNoException();
				// writeStringArray likewise encodes a null array by itself.
				reply.writeStringArray(_result);
				return true;
			}
			case TRANSACT_checkOperation: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				int _result = this.checkOperation(data.readInt(), data.readString(), data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_linkClientToDeath:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.linkClientToDeath(data.readStrongBinder(), data.readString(), data.readInt());
				reply.writeNoException();
				return true;
			case TRANSACT_getNameForToken: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				String _result = this.getNameForToken(data.readStrongBinder());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACT_getUidForToken: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				int _result = this.getUidForToken(data.readStrongBinder());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_removeToken:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.removeToken(data.readStrongBinder());
				reply.writeNoException();
				return true;
			case TRANSACT_setPackageTimestamp:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.setPackageTimestamp(data.readInt(), data.readLong(), data.readString(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACT_getPackageSizes:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// createLongArray reads a length-prefixed long array. The call returns nothing, so
				// only the no-exception header is written back.
				this.getPackageSizes(data.createLongArray());
				reply.writeNoException();
				return true;
			case TRANSACT_getServiceVersion: {
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				// This call takes no arguments after the interface token.
				int _result = this.getServiceVersion();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACT_clearAppOpMode:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.clearAppOpMode(data.readInt(), data.readString(), data.readString(), data.readInt());
				reply.writeNoException();
				return true;
			case TRANSACT_stopService:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.stopService(data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACT_cancelJobs:
				data.enforceInterface("com.zenralix.doubleagent.service.IDAActivityManager");
				this.cancelJobs(data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			// Answers the framework's descriptor query without an enforceInterface check, since
			// that query carries no interface token.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.zenralix.doubleagent.service.IDAActivityManager");
				return true;
		}
		// Codes not listed above are left to Binder's default handling, which covers framework
		// codes such as dump and reports any other code as unhandled.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * The codes run consecutively from FIRST_CALL_TRANSACTION, which is 1, so resolveComponent is
	 * 1, getAppUid is 2 and cancelJobs is 51. Inserting a code in the middle shifts every later
	 * one, so the sending side must be built from the same numbering.
	 */
	static final int TRANSACT_resolveComponent = (IBinder.FIRST_CALL_TRANSACTION);
	static final int TRANSACT_getAppUid = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACT_getTaskState = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACT_startActivity = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACT_startActivities = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACT_recordServiceStart = (IBinder.FIRST_CALL_TRANSACTION + 5);
	static final int TRANSACT_bindService = (IBinder.FIRST_CALL_TRANSACTION + 6);
	static final int TRANSACT_unbindService = (IBinder.FIRST_CALL_TRANSACTION + 7);
	static final int TRANSACT_unregisterClient = (IBinder.FIRST_CALL_TRANSACTION + 8);
	static final int TRANSACT_releaseToken = (IBinder.FIRST_CALL_TRANSACTION + 9);
	static final int TRANSACT_getRunningServices = (IBinder.FIRST_CALL_TRANSACTION + 10);
	static final int TRANSACT_getRecentTasks = (IBinder.FIRST_CALL_TRANSACTION + 11);
	static final int TRANSACT_getProcessList = (IBinder.FIRST_CALL_TRANSACTION + 12);
	static final int TRANSACT_getInstalledPackages = (IBinder.FIRST_CALL_TRANSACTION + 13);
	static final int TRANSACT_attachToken = (IBinder.FIRST_CALL_TRANSACTION + 14);
	static final int TRANSACT_getProviderToken = (IBinder.FIRST_CALL_TRANSACTION + 15);
	static final int TRANSACT_registerReceiver = (IBinder.FIRST_CALL_TRANSACTION + 16);
	static final int TRANSACT_registerClient = (IBinder.FIRST_CALL_TRANSACTION + 17);
	static final int TRANSACT_isIntentSupported = (IBinder.FIRST_CALL_TRANSACTION + 18);
	static final int TRANSACT_finishReceiver = (IBinder.FIRST_CALL_TRANSACTION + 19);
	static final int TRANSACT_scheduleJob = (IBinder.FIRST_CALL_TRANSACTION + 20);
	static final int TRANSACT_checkPermission = (IBinder.FIRST_CALL_TRANSACTION + 21);
	static final int TRANSACT_killBackgroundProcesses = (IBinder.FIRST_CALL_TRANSACTION + 22);
	static final int TRANSACT_getPendingJobs = (IBinder.FIRST_CALL_TRANSACTION + 23);
	static final int TRANSACT_setAppOpMode = (IBinder.FIRST_CALL_TRANSACTION + 24);
	static final int TRANSACT_grantUriPermission = (IBinder.FIRST_CALL_TRANSACTION + 25);
	static final int TRANSACT_isComponentAllowed = (IBinder.FIRST_CALL_TRANSACTION + 26);
	static final int TRANSACT_getPackageInfoKey = (IBinder.FIRST_CALL_TRANSACTION + 27);
	static final int TRANSACT_publishService = (IBinder.FIRST_CALL_TRANSACTION + 28);
	static final int TRANSACT_unregisterClientToken = (IBinder.FIRST_CALL_TRANSACTION + 29);
	static final int TRANSACT_clearTaskState = (IBinder.FIRST_CALL_TRANSACTION + 30);
	static final int TRANSACT_getPackageUid = (IBinder.FIRST_CALL_TRANSACTION + 31);
	static final int TRANSACT_enqueueNotification = (IBinder.FIRST_CALL_TRANSACTION + 32);
	static final int TRANSACT_getNotificationRecord = (IBinder.FIRST_CALL_TRANSACTION + 33);
	static final int TRANSACT_forceStopPackage = (IBinder.FIRST_CALL_TRANSACTION + 34);
	static final int TRANSACT_setComponentEnabled = (IBinder.FIRST_CALL_TRANSACTION + 35);
	static final int TRANSACT_getPendingIntent = (IBinder.FIRST_CALL_TRANSACTION + 36);
	static final int TRANSACT_getSystemFeature = (IBinder.FIRST_CALL_TRANSACTION + 37);
	static final int TRANSACT_revokeUriPermission = (IBinder.FIRST_CALL_TRANSACTION + 38);
	static final int TRANSACT_getPackagesForPid = (IBinder.FIRST_CALL_TRANSACTION + 39);
	static final int TRANSACT_checkOperation = (IBinder.FIRST_CALL_TRANSACTION + 40);
	static final int TRANSACT_linkClientToDeath = (IBinder.FIRST_CALL_TRANSACTION + 41);
	static final int TRANSACT_getNameForToken = (IBinder.FIRST_CALL_TRANSACTION + 42);
	static final int TRANSACT_getUidForToken = (IBinder.FIRST_CALL_TRANSACTION + 43);
	static final int TRANSACT_removeToken = (IBinder.FIRST_CALL_TRANSACTION + 44);
	static final int TRANSACT_setPackageTimestamp = (IBinder.FIRST_CALL_TRANSACTION + 45);
	static final int TRANSACT_getPackageSizes = (IBinder.FIRST_CALL_TRANSACTION + 46);
	static final int TRANSACT_getServiceVersion = (IBinder.FIRST_CALL_TRANSACTION + 47);
	static final int TRANSACT_clearAppOpMode = (IBinder.FIRST_CALL_TRANSACTION + 48);
	static final int TRANSACT_stopService = (IBinder.FIRST_CALL_TRANSACTION + 49);
	/**
	 * The constants are static and package-private, so code in this package, such as the proxy,
	 * can share the same numbers.
	 */
	static final int TRANSACT_cancelJobs = (IBinder.FIRST_CALL_TRANSACTION + 50);
}
