/*
 * Declares the calls of a sync-management binder service, each taking the user id as its first
 * argument. Because it extends IInterface, every implementation must also provide asBinder, and
 * every method may fail with RemoteException when the call crosses processes.
 */
package com.zenralix.doubleagent.service;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncRequest;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ISyncManager extends IInterface {

	public abstract void setMasterSyncAutomatically(int userId, boolean sync) throws RemoteException;

	public abstract boolean getMasterSyncAutomatically(int userId) throws RemoteException;

	/**
	 * Returns a raw List, so this interface does not fix the element type, unlike getPeriodicSyncs
	 * below.
	 */
	public abstract List getSyncAdapterTypes(int userId) throws RemoteException;

	public abstract String[] getSyncAdapterPackagesForAuthority(int userId, String authority) throws RemoteException;

	public abstract boolean isSyncActive(int userId, Account account, String authority) throws RemoteException;

	/**
	 * The mask is given only when adding; removeStatusObserver identifies the observer by the
	 * callback alone.
	 */
	public abstract void addStatusObserver(int userId, int mask, ISyncStatusObserver callback) throws RemoteException;

	public abstract void removeStatusObserver(int userId, ISyncStatusObserver callback) throws RemoteException;

	public abstract void cancelSyncRequest(int userId, SyncRequest request) throws RemoteException;

	public abstract void scheduleSyncRequest(int userId, SyncRequest request) throws RemoteException;

	public abstract void cancelSync(int userId, Account account, String authority) throws RemoteException;

	public abstract void cancelSyncWithExtras(int userId, Account account, String authority, Bundle extras) throws RemoteException;

	/**
	 * scheduleSync is the only call here that carries a long pollFrequency alongside the extras.
	 */
	public abstract void scheduleSync(int userId, Account account, String authority, Bundle extras, long pollFrequency) throws RemoteException;

	public abstract void setIsSyncable(int userId, Account account, String authority, int syncable) throws RemoteException;

	public abstract void setSyncAutomatically(int userId, Account account, String authority, boolean sync) throws RemoteException;

	public abstract void requestSync(int userId, Account account, String authority, Bundle extras) throws RemoteException;

	public abstract List<PeriodicSync> getPeriodicSyncs(int userId, Account account, String authority) throws RemoteException;

	/**
	 * Returns an int, the same form that setIsSyncable accepts.
	 */
	public abstract int getIsSyncable(int userId, Account account, String authority) throws RemoteException;

	public abstract boolean getSyncAutomatically(int userId, Account account, String authority) throws RemoteException;

	public abstract boolean isSyncPending(int userId, Account account, String authority) throws RemoteException;
}
