/*
 * Serves the content-service sync calls for a virtual environment, keeping per-user (syncId)
 * records keyed by account and authority, a per-user master switch and per-user status observers.
 * Adapters are found by parsing SyncAdapter metadata from the real package manager and from the
 * package service into one map keyed "accountType/authority", and package events drop records
 * whose adapter is gone. Requests add one-shot extras or periodic configs to a record, persist all
 * records to syncmanager.ini through a Parcel, then call startNextSync. startNextSync starts a
 * SyncSession only while none is running, and otherwise posts a delayed message to retry.
 * loadSyncState must run after construction.
 */
package com.zenralix.doubleagent.service.account;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ISyncStatusObserver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.PeriodicSync;
import android.content.SyncAdapterType;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.service.CompletionCallback;
import com.zenralix.doubleagent.service.DAContentServiceStub;
import com.zenralix.doubleagent.service.PackageEventCallback;
import com.zenralix.doubleagent.service.PackageService;
import com.zenralix.doubleagent.service.ProcessManagerService;
import com.zenralix.doubleagent.service.ProgressCallback;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mirror.android.content.SyncAdapterTypeMirror;
import mirror.android.content.SyncRequestMirror;
import mirror.com.android.internal.RStyleable;

/**
 * 对应ContentResolver中服务端
 */
public final class SyncManager extends DAContentServiceStub implements PackageEventCallback,
	CompletionCallback, ProgressCallback
{
	/** 分用户的同步记录 */
	private SparseArray<Map<DASyncRecord.SyncRecordKey, DASyncRecord>> syncRecords;
	/** 分用户的主同步开关 */
	private SparseArray<Boolean> syncableStates;
	/**
	 * Per user, each observer maps to the bitmask of status types it asked for;
	 * notifyStatusObservers calls an observer only when its mask overlaps the event type.
	 */
	private SparseArray<Map<ISyncStatusObserver, Integer>> statusObservers;

	Context context;
	/**
	 * Package-visible so ConnectivityReceiver can check the active network.
	 */
	ConnectivityManager connectivityManager;
	private BroadcastReceiver connectivityReceiver;
	/**
	 * loadSyncState registers this object as its listener; getRunningSlots tells the scheduler
	 * which packages may sync for each user.
	 */
	ProcessManagerService syncStorage;
	private PackageService packageService;

	/** 从系统中查询到的同步适配器 */
	private Map<String, SyncAdapterInfo> serviceAdaptersByPackage;
	/** 从应用解析中查询到的同步适配器 */
	private Map<String, SyncAdapterInfo> resolvedAdaptersByPackage;
	/** 适配器使用account & authority作为key，方便调度时访问 */
	private Map<String, SyncAdapterInfo> syncAdapterTypes;

	/**
	 * Sessions started by startNextSync, guarded by their own lock; no new session starts while
	 * this list is non-empty.
	 */
	List<SyncSession> activeSyncs;

	/**
	 * What-code of the delayed retry message; hasMessages on it tells startNextSync whether a
	 * retry is already queued.
	 */
	private static final int SYNC_MSG_START = 1;
	private HandlerThread syncThread;
	SyncHandler syncHandler;

	/**
	 * Builds empty state, starts the thread, then creates the handler, and registers for
	 * connectivity broadcasts. The order matters because HandlerThread.getLooper returns null for
	 * a thread that has not been started. Adapters and saved records are loaded later by
	 * loadSyncState.
	 */
	public SyncManager(Context context, ProcessManagerService storage, PackageService packageService)
	{
		super();
		this.context = context;
		this.syncStorage = storage;
		this.packageService = packageService;
		this.connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.syncRecords = new SparseArray<Map<DASyncRecord.SyncRecordKey, DASyncRecord>>();
		this.syncableStates = new SparseArray<Boolean>();
		this.syncAdapterTypes = new HashMap<String, SyncAdapterInfo>();
		this.serviceAdaptersByPackage = new HashMap<String, SyncAdapterInfo>();
		this.resolvedAdaptersByPackage = new HashMap<String, SyncAdapterInfo>();
		this.activeSyncs = new ArrayList<SyncSession>();
		this.statusObservers = new SparseArray<Map<ISyncStatusObserver,Integer>>();

		this.syncThread = new HandlerThread("SyncManager");
		this.syncThread.start();
		this.syncHandler = new SyncHandler(this, syncThread.getLooper());

		this.connectivityReceiver = new ConnectivityReceiver(this);
		context.registerReceiver(connectivityReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	public void loadSyncState()
	{
		// Cleared here because each query below clears only its own per-source map, while both add
		// into this combined map.
		this.syncAdapterTypes.clear();
		queryServiceAdapters(null);
		queryResolvedAdapters(null);
		syncRecords.clear();
		File stateFile = DAClientManager.getVirtualFile("syncmanager.ini");
		// With no file there are no records, and every user reads back the default master switch
		// of true.
		if(stateFile.exists())
		{
			Parcel buffer = Parcel.obtain();
			try
			{
				FileInputStream fin = new FileInputStream(stateFile);
				byte[] bytes = new byte[(int) stateFile.length()];
				int read = fin.read(bytes);
				fin.close();
				// The file is read in one call; if fewer bytes arrive, nothing is loaded.
				if(read == bytes.length)
				{
					buffer.unmarshall(bytes, 0, bytes.length);
					buffer.setDataPosition(0);
					// Layout written by saveSyncState: a version int, a record count, then for
					// each record an int master flag followed by the record's own parcel form.
					int version = buffer.readInt();
					if(version != 1)
					{
						(new Object[1])[0] = version;
					}
					int recordCount = buffer.readInt();
					for(int i = 0; i < recordCount; i++)
					{
						// The master flag is stored with each record, so every record of a user
						// sets that user's switch again and the last one read wins.
						boolean masterSync = buffer.readInt() == 1;
						DASyncRecord record = new DASyncRecord(buffer);
						syncableStates.put(record.syncId, Boolean.valueOf(masterSync));
						Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecord = syncRecords
								.get(record.syncId);
						if(syncRecord == null)
						{
							syncRecord = new HashMap<DASyncRecord.SyncRecordKey, DASyncRecord>();
							syncRecords.put(record.syncId, syncRecord);
						}
						syncRecord.put(record.key, record);
					}
				}
			}
			catch(Exception ignorable)
			{
				ignorable.printStackTrace();
			}
			finally
			{
				buffer.recycle();
			}
		}
		// Listeners are added last so callbacks find the adapter and record tables already filled.
		packageService.addListener(this);
		packageService.addWatcher(this);
		this.syncStorage.addListener(this);
	}

	@Override
	public void onComplete()
	{
		// Not forced: if a delayed start is already queued, it is left to fire on its own.
		startNextSync(false);
	}

	@Override
	public void onInstalled(int syncId, String packageName)
	{
	}

	@Override
	public void onEnabled(int syncId, String packageName)
	{
		// For this user only, removes records whose adapter is no longer known or is served by
		// packageName, and saves only if something was removed.
		synchronized (syncRecords)
		{
			boolean hasChange = false;
			Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecord = syncRecords.get(syncId);
			if(syncRecord != null)
			{
				Iterator<DASyncRecord> itrRecords = syncRecord.values().iterator();
				while(itrRecords.hasNext())
				{
					DASyncRecord record = itrRecords.next();
					if(record.syncId == syncId)
					{
						SyncAdapterInfo adapterInfo;
						synchronized (syncAdapterTypes)
						{
							// Same key format as parseSyncAdapters: account type "acct" with
							// authority "auth" gives "acct/auth".
							String adapterKey = record.key.account.type + "/" + record.key.authority;
							adapterInfo = syncAdapterTypes.get(adapterKey);
						}
						if(adapterInfo == null)
						{
							itrRecords.remove();
							hasChange = true;
							continue;
						}
						if(adapterInfo.serviceInfo.packageName.equals(packageName))
						{
							itrRecords.remove();
							hasChange = true;
						}
					}
				}
			}
			if(hasChange)
			{
				saveSyncState();
			}
		}
	}

	@Override
	public void onRemoved(String packageName)
	{
		// queryServiceAdapters clears the whole service-sourced map before querying just this
		// package, so afterwards that map holds only this package's adapters, while the combined
		// map keeps entries for other packages.
		queryServiceAdapters(packageName);
	}

	@Override
	public void onDisabled(String packageName)
	{
		// Drops the package's entries from the combined and service-sourced maps, then removes
		// records for every user whose adapter is missing or belongs to this package.
		removeAdapterTypesForPackage(packageName);
		synchronized (syncRecords)
		{
			boolean hasChange = false;
			for(int i = 0; i < syncRecords.size(); i++)
			{
				Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecord = syncRecords.valueAt(i);
				if(syncRecord != null)
				{
					Iterator<DASyncRecord> itrRecords = syncRecord.values().iterator();
					while(itrRecords.hasNext())
					{
						DASyncRecord record = itrRecords.next();
						SyncAdapterInfo adapterInfo;
						synchronized (syncAdapterTypes)
						{
							String adapterKey = record.key.account.type + "/" + record.key.authority;
							adapterInfo = syncAdapterTypes.get(adapterKey);
						}
						if(adapterInfo == null)
						{
							itrRecords.remove();
							hasChange = true;
							continue;
						}
						if(adapterInfo.serviceInfo.packageName.equals(packageName))
						{
							itrRecords.remove();
							hasChange = true;
						}
					}
				}
			}
			if(hasChange)
			{
				saveSyncState();
			}
		}
	}

	@Override
	public void onUpdated(String packageName)
	{
		// The package's adapters are dropped and queried again. Records are removed only if their
		// adapter did not come back, so the updated package keeps its records when it still
		// declares the same adapters.
		removeAdapterTypesForPackage(packageName);
		queryServiceAdapters(packageName);
		synchronized (syncRecords)
		{
			boolean hasChange = false;
			for(int i = 0; i < syncRecords.size(); i++)
			{
				Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecord = syncRecords.valueAt(i);
				if(syncRecord != null)
				{
					Iterator<DASyncRecord> itrRecords = syncRecord.values().iterator();
					while(itrRecords.hasNext())
					{
						DASyncRecord record = itrRecords.next();
						SyncAdapterInfo adapterInfo;
						synchronized (syncAdapterTypes)
						{
							String adapterKey = record.key.account.type + "/" + record.key.authority;
							adapterInfo = syncAdapterTypes.get(adapterKey);
						}
						if(adapterInfo == null)
						{
							itrRecords.remove();
							hasChange = true;
						}
					}
				}
			}
			if(hasChange)
			{
				saveSyncState();
			}
		}
	}

	@Override
	public void onInstalledWithFlag(int syncId, String packageName, boolean replacing)
	{
		// Only replacing installs parse the package's adapters again from the package service; a
		// fresh install changes nothing here.
		if(replacing)
		{
			queryResolvedAdapters(packageName);
		}
	}

	@Override
	public void onEnabledWithFlag(int syncId, String packageName, boolean replacing)
	{
		// On replace, the package's entries leave the combined and resolved maps first, so the
		// loop below removes every record for that package, whether its adapter is now missing or
		// still matched by name.
		if(replacing)
		{
			removeAllAdaptersForPackage(packageName);
		}

		synchronized (syncRecords)
		{
			boolean hasChange = false;
			for(int i = 0; i < syncRecords.size(); i++)
			{
				Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecord = syncRecords.valueAt(i);
				if(syncRecord != null)
				{
					Iterator<DASyncRecord> itrRecords = syncRecord.values().iterator();
					while(itrRecords.hasNext())
					{
						DASyncRecord record = itrRecords.next();
						SyncAdapterInfo adapterInfo;
						synchronized (syncAdapterTypes)
						{
							String adapterKey = record.key.account.type + "/" + record.key.authority;
							adapterInfo = syncAdapterTypes.get(adapterKey);
						}
						if(adapterInfo == null)
						{
							itrRecords.remove();
							hasChange = true;
							continue;
						}
						if(adapterInfo.serviceInfo.packageName.equals(packageName))
						{
							itrRecords.remove();
							hasChange = true;
						}
					}
				}
			}
			if(hasChange)
			{
				saveSyncState();
			}
		}
	}

	@Override
	public void onDataCleared(String packageName)
	{
		// Parses the package's resolved adapters again, then removes only records whose adapter no
		// longer resolves.
		removeAllAdaptersForPackage(packageName);
		queryResolvedAdapters(packageName);
		synchronized (syncRecords)
		{
			boolean hasChange = false;
			for(int i = 0; i < syncRecords.size(); i++)
			{
				Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecord = syncRecords.valueAt(i);
				if(syncRecord != null)
				{
					Iterator<DASyncRecord> itrRecords = syncRecord.values().iterator();
					while(itrRecords.hasNext())
					{
						DASyncRecord record = itrRecords.next();
						SyncAdapterInfo adapterInfo;
						synchronized (syncAdapterTypes)
						{
							String adapterKey = record.key.account.type + "/" + record.key.authority;
							adapterInfo = syncAdapterTypes.get(adapterKey);
						}
						if(adapterInfo == null)
						{
							itrRecords.remove();
							hasChange = true;
						}
					}
				}
			}
			if(hasChange)
			{
				saveSyncState();
			}
		}
	}

	@Override
	public void onRemovedWithFlag(String packageName, boolean replacing)
	{
		// Adapters are always removed and queried again; records are kept when replacing, so the
		// replacing package can reuse them.
		removeAllAdaptersForPackage(packageName);
		queryServiceAdapters(packageName);
		if(!replacing)
		{
			synchronized (syncRecords)
			{
				boolean hasChange = false;
				for(int i = 0; i < syncRecords.size(); i++)
				{
					Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecord = syncRecords
							.valueAt(i);
					if(syncRecord != null)
					{
						Iterator<DASyncRecord> itrRecords = syncRecord.values().iterator();
						while(itrRecords.hasNext())
						{
							DASyncRecord record = itrRecords.next();
							SyncAdapterInfo adapterInfo;
							synchronized (syncAdapterTypes)
							{
								String adapterKey = record.key.account.type + "/"
										+ record.key.authority;
								adapterInfo = syncAdapterTypes.get(adapterKey);
							}
							if(adapterInfo == null)
							{
								itrRecords.remove();
								hasChange = true;
								continue;
							}
							if(adapterInfo.serviceInfo.packageName.equals(packageName))
							{
								itrRecords.remove();
								hasChange = true;
							}
						}
					}
				}
				if(hasChange)
				{
					saveSyncState();
				}
			}
		}
	}

	@Override
	public void onProgress(int syncId)
	{
		// Removes every record of this user and persists that; the in-memory master switch in
		// syncableStates is untouched.
		synchronized (syncRecords)
		{
			syncRecords.remove(syncId);
			saveSyncState();
		}
	}

	/*-----------------------------------------以下是DAContentService的各种处理回调-----------------------------------------------*/
	
	@Override
	public void requestSync(int syncId, Account account, String authority, Bundle extras)
	{
		// Queues one-shot extras for the account and authority, creating the record on first use,
		// then forces a scheduling pass. The call does nothing if no adapter is known for the pair
		// or its package is not installed for this user.
		DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
		DASyncRecord.SyncExtras syncExtras = new DASyncRecord.SyncExtras(extras);
		// Read before the record can be created; getIsSyncable gives -1 when no record exists yet.
		int isSyncable = getIsSyncable(syncId, account, authority);
		if(isSyncPermitted(syncId, account, authority))
		{
			synchronized (syncRecords)
			{
				Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords
						.get(syncId);
				if(syncRecordValue == null)
				{
					syncRecordValue = new HashMap<DASyncRecord.SyncRecordKey, DASyncRecord>();
					syncRecords.put(syncId, syncRecordValue);
				}
				DASyncRecord record = syncRecordValue.get(key);
				if(record == null)
				{
					record = new DASyncRecord(syncId, account, authority);
					syncRecordValue.put(key, record);
				}
				// When syncability is unknown (-1), an initialize entry is queued ahead of the
				// caller's extras, so the scheduler, which takes index 0 first, runs it first.
				if(isSyncable < 0)
				{
					Bundle extrasToAdd = new Bundle();
					extrasToAdd.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, true);
					if(!record.unProcessedAutomaticExtras.contains(extrasToAdd))
					{
						record.unProcessedAutomaticExtras.add(new DASyncRecord.SyncExtras(
								extrasToAdd));
					}
				}
				// Appended on every call, so repeated requests queue repeated one-shot syncs.
				record.unProcessedAutomaticExtras.add(syncExtras);
				saveSyncState();
				// Forced: clears any queued retry and scans now.
				startNextSync(true);
			}
		}
	}


	@Override
	public void cancelSyncRequest(int syncId, SyncRequest request)
	{
		// The SyncRequest fields are read through reflection mirrors. The request is then stored:
		// periodic requests put a config under their extras, and others append one-shot extras.
		Account account = SyncRequestMirror.mAccountToSync.get(request);
		String authority = SyncRequestMirror.mAuthority.get(request);
		Bundle extras = SyncRequestMirror.mExtras.get(request);
		boolean isPeriodic = SyncRequestMirror.mIsPeriodic.get(request);
		long runTimeSecs = SyncRequestMirror.mSyncRunTimeSecs.get(request);
		if(isSyncPermitted(syncId, account, authority))
		{
			DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
			DASyncRecord.SyncExtras syncExtras = new DASyncRecord.SyncExtras(extras);
			// For a periodic request the run time is used as the poll interval in seconds.
			DASyncRecord.PeriodicSyncConfig config = isPeriodic
					? new DASyncRecord.PeriodicSyncConfig(runTimeSecs) : null;
			int isSyncable = getIsSyncable(syncId, account, authority);
			synchronized (syncRecords)
			{
				Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords
						.get(syncId);
				if(syncRecordValue == null)
				{
					syncRecordValue = new HashMap<DASyncRecord.SyncRecordKey, DASyncRecord>();
					syncRecords.put(syncId, syncRecordValue);
				}
				DASyncRecord record = syncRecordValue.get(key);
				if(record == null)
				{
					record = new DASyncRecord(syncId, account, authority);
					syncRecordValue.put(key, record);
				}
				if(isSyncable < 0)
				{
					Bundle extrasToAdd = new Bundle();
					extrasToAdd.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, true);
					if(!record.unProcessedAutomaticExtras.contains(extrasToAdd))
					{
						record.unProcessedAutomaticExtras.add(new DASyncRecord.SyncExtras(
								extrasToAdd));
					}
				}
				if(isPeriodic)
				{
					record.periodicSyncs.put(syncExtras, config);
				}
				else
				{
					record.unProcessedAutomaticExtras.add(syncExtras);
				}
				saveSyncState();
				startNextSync(true);
			}
		}
	}

	@Override
	public void cancelSync(int syncId, Account account, String authority)
	{
		// Asks running sessions for this account and authority to cancel, whatever their extras,
		// then clears the record's queued and periodic entries. The record itself stays, keeping
		// its active and isSyncable values.
		DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
		if(isSyncPermitted(syncId, account, authority))
		{
			// findActiveSyncs iterates activeSyncs without locking, so callers hold this lock.
			synchronized (activeSyncs)
			{
				List<SyncSession> sessions = findActiveSyncs(syncId, account, authority, null);
				for(SyncSession session : sessions)
				{
					session.requestCancel();
				}
			}
			synchronized (syncRecords)
			{
				Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords
						.get(syncId);
				if(syncRecordValue == null)
				{
					return;
				}
				DASyncRecord record = syncRecordValue.get(key);
				if(record == null)
				{
					return;
				}
				record.periodicSyncs.clear();
				record.unProcessedAutomaticExtras.clear();
				saveSyncState();
				startNextSync(false);
			}
		}
	}

	@Override
	public void scheduleSyncRequest(int syncId, SyncRequest request)
	{
		// Removes what the request describes. Sessions whose extras match are asked to cancel.
		// Then either the periodic entry with those extras is dropped, but only when its interval
		// equals runTimeSecs, or one matching one-shot entry is removed.
		Account account = SyncRequestMirror.mAccountToSync.get(request);
		String authority = SyncRequestMirror.mAuthority.get(request);
		Bundle extras = SyncRequestMirror.mExtras.get(request);
		boolean isPeriodic = SyncRequestMirror.mIsPeriodic.get(request);
		long runTimeSecs = SyncRequestMirror.mSyncRunTimeSecs.get(request);
		if(isSyncPermitted(syncId, account, authority))
		{
			synchronized (activeSyncs)
			{
				// If the request carries null extras, findActiveSyncs matches every session for
				// the pair.
				List<SyncSession> sessions = findActiveSyncs(syncId, account, authority, extras);
				for(SyncSession session : sessions)
				{
					session.requestCancel();
				}
			}
			DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
			synchronized (syncRecords)
			{
				Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords
						.get(syncId);
				if(syncRecordValue == null)
				{
					// With no record there is nothing to remove, and nothing is saved.
					return;
				}
				DASyncRecord record = syncRecordValue.get(key);
				if(record == null)
				{
					return;
				}
				DASyncRecord.SyncExtras syncExtras = new DASyncRecord.SyncExtras(extras);
				boolean changed = false;
				if(isPeriodic)
				{
					DASyncRecord.PeriodicSyncConfig config = record.periodicSyncs.get(syncExtras);
					if(config != null && config.pollIntervalInSec == runTimeSecs)
					{
						record.periodicSyncs.remove(syncExtras);
					}
					changed = true;
				}
				else
				{
					changed = record.unProcessedAutomaticExtras.remove(syncExtras) | true;
				}
				// Both branches set changed to true, so whenever a record exists, state is saved
				// and a non-forced scan follows even if no entry matched.
				if(changed)
				{
					saveSyncState();
					startNextSync(false);
				}
			}
		}
	}

	@Override
	public boolean getSyncAutomatically(int syncId, Account account, String authority)
	{
		DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
		// Returns the record's active flag, and false when the adapter is not permitted or no
		// record exists.
		if(!isSyncPermitted(syncId, account, authority))
		{
			return false;
		}
		synchronized (syncRecords)
		{
			Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords.get(syncId);
			if(syncRecordValue == null)
			{
				return false;
			}
			DASyncRecord record = syncRecordValue.get(key);
			if(record == null)
			{
				return false;
			}
			return record.active;
		}
	}

	@Override
	public void setSyncAutomatically(int syncId, Account account, String authority,
			boolean automatically)
	{
		// Creates the record if needed, sets its active flag, saves, and runs a non-forced scan.
		DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
		if(!isSyncPermitted(syncId, account, authority))
		{
			return;
		}
		synchronized (syncRecords)
		{
			Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords.get(syncId);
			if(syncRecordValue == null)
			{
				syncRecordValue = new HashMap<DASyncRecord.SyncRecordKey, DASyncRecord>();
				syncRecords.put(syncId, syncRecordValue);
			}
			DASyncRecord record = syncRecordValue.get(key);
			if(record == null)
			{
				record = new DASyncRecord(syncId, account, authority);
				syncRecordValue.put(key, record);
			}
			record.active = automatically;
			saveSyncState();
			startNextSync(false);
		}
		// Called after the syncRecords lock is released, so observer callbacks never run while
		// records are locked.
		notifyStatusObservers(syncId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
	}

	@Override
	public List<PeriodicSync> getPeriodicSyncs(int syncId, Account account, String authority)
	{
		// Without a permission check, builds one PeriodicSync from each stored extras entry and
		// its interval; an empty list means no record.
		List<PeriodicSync> result = new ArrayList<PeriodicSync>();
		DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
		synchronized (syncRecords)
		{
			Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords.get(syncId);
			if(syncRecordValue == null)
			{
				return result;
			}
			DASyncRecord record = syncRecordValue.get(key);
			if(record == null)
			{
				return result;
			}
			for(Map.Entry<DASyncRecord.SyncExtras, DASyncRecord.PeriodicSyncConfig> entry : record.periodicSyncs
					.entrySet())
			{
				result.add(new PeriodicSync(account, authority, entry.getKey().bundle,
						entry.getValue().pollIntervalInSec));
			}
		}
		return result;
	}

	@Override
	public void scheduleSync(int syncId, Account account, String authority, Bundle extras,
			long pollFrequency)
	{
		// Adds or updates a periodic sync and marks the record active, then forces a scan.
		DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
		if(!isSyncPermitted(syncId, account, authority))
		{
			return;
		}
		synchronized (syncRecords)
		{
			Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords.get(syncId);
			if(syncRecordValue == null)
			{
				syncRecordValue = new HashMap<DASyncRecord.SyncRecordKey, DASyncRecord>();
				syncRecords.put(syncId, syncRecordValue);
			}
			DASyncRecord record = syncRecordValue.get(key);
			if(record == null)
			{
				record = new DASyncRecord(syncId, account, authority);
				syncRecordValue.put(key, record);
			}
			// Intervals are clamped to at least 60 seconds: 30 becomes 60, and 3600 stays.
			if(pollFrequency < 60)
			{
				pollFrequency = 60;
			}
			DASyncRecord.SyncExtras syncExtras = new DASyncRecord.SyncExtras(extras);
			DASyncRecord.PeriodicSyncConfig config = record.periodicSyncs.get(syncExtras);
			// An existing config keeps its lastSyncTime, which holds the next due time, so a
			// changed interval takes effect only after the next run.
			if(config != null)
			{
				config.pollIntervalInSec = pollFrequency;
				record.active = true;
			}
			else
			{
				config = new DASyncRecord.PeriodicSyncConfig(pollFrequency);
				record.periodicSyncs.put(syncExtras, config);
				record.active = true;
			}
			saveSyncState();
			startNextSync(true);
		}
	}

	@Override
	public void cancelSyncWithExtras(int syncId, Account account, String authority, Bundle extras)
	{
		// Without a permission check, removes the periodic entry with these extras, and saves and
		// rescans only when an entry was actually removed.
		DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
		synchronized (syncRecords)
		{
			Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords.get(syncId);
			if(syncRecordValue == null)
			{
				return;
			}
			DASyncRecord record = syncRecordValue.get(key);
			if(record == null)
			{
				return;
			}
			DASyncRecord.SyncExtras syncExtras = new DASyncRecord.SyncExtras(extras);
			if(record.periodicSyncs.remove(syncExtras) != null)
			{
				saveSyncState();
				startNextSync(false);
			}
		}
	}

	@Override
	public int getIsSyncable(int syncId, Account account, String authority)
	{
		// Returns -1 (unknown) when the user or the record does not exist.
		DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
		synchronized (syncRecords)
		{
			Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords.get(syncId);
			if(syncRecordValue == null)
			{
				return -1;
			}
			DASyncRecord record = syncRecordValue.get(key);
			if(record == null)
			{
				return -1;
			}
			return record.isSyncable;
		}
	}

	@Override
	public void setIsSyncable(int syncId, Account account, String authority, int syncable)
	{
		DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
		synchronized (syncRecords)
		{
			// Clamped to -1..1: 5 becomes 1, and -3 becomes -1.
			if(syncable > 1)
			{
				syncable = 1;
			}
			else if(syncable < -1)
			{
				syncable = -1;
			}
			Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords.get(syncId);
			if(syncRecordValue == null)
			{
				syncRecordValue = new HashMap<DASyncRecord.SyncRecordKey, DASyncRecord>();
				syncRecords.put(syncId, syncRecordValue);
			}
			DASyncRecord record = syncRecordValue.get(key);
			if(record == null)
			{
				record = new DASyncRecord(syncId, account, authority);
				syncRecordValue.put(key, record);
			}
			record.isSyncable = syncable;
			// Automatic sync follows syncability: 0 or -1 turns it off, and 1 turns it on.
			record.active = syncable == 1;
			saveSyncState();
			startNextSync(true);
		}
		notifyStatusObservers(syncId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
	}

	@Override
	public List<SyncInfo> getSyncAdapterTypes(int syncId)
	{
		// Returns the SyncInfo of this user's running virtual sessions, followed by the host's own
		// current syncs from ContentResolver.
		List<SyncInfo> syncInfos = new ArrayList<SyncInfo>();
		synchronized (activeSyncs)
		{
			for(SyncSession session : activeSyncs)
			{
				if(session.syncId == syncId)
				{
					syncInfos.add(session.activeSyncInfo);
				}
			}
		}
		List<SyncInfo> realSyncInfos = ContentResolver.getCurrentSyncs();
		if(realSyncInfos != null)
		{
			syncInfos.addAll(realSyncInfos);
		}
		return syncInfos;
	}

	@Override
	public boolean isSyncActive(int syncId, Account account, String authority)
	{
		// Matches running sessions by user, account and authority.
		synchronized (activeSyncs)
		{
			for(SyncSession session : activeSyncs)
			{
				if(session.syncId == syncId && session.activeSyncInfo.account.equals(account)
						&& session.activeSyncInfo.authority.equals(authority))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isSyncPending(int syncId, Account account, String authority)
	{
		// A running sync counts as not pending.
		synchronized (activeSyncs)
		{
			for(SyncSession session : activeSyncs)
			{
				if(session.syncId == syncId && session.activeSyncInfo.account.equals(account)
						&& session.activeSyncInfo.authority.equals(authority))
				{
					return false;
				}
			}
		}
		synchronized (syncRecords)
		{
			long now = System.currentTimeMillis();
			DASyncRecord.SyncRecordKey key = new DASyncRecord.SyncRecordKey(account, authority);
			Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords.get(syncId);
			if(syncRecordValue == null)
			{
				return false;
			}
			DASyncRecord record = syncRecordValue.get(key);
			if(record == null)
			{
				return false;
			}
			// A record with syncability 0 or -1 is never pending.
			if(record.isSyncable <= 0)
			{
				return false;
			}
			if(record.unProcessedAutomaticExtras != null
					&& record.unProcessedAutomaticExtras.size() > 0)
			{
				return true;
			}
			for(DASyncRecord.PeriodicSyncConfig config : record.periodicSyncs.values())
			{
				// A periodic config's lastSyncTime holds its next due time (startNextSync sets it
				// to now plus the interval), so a value at or before now means the sync is due.
				if(config.lastSyncTime <= now)
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void addStatusObserver(int syncId, int mask, ISyncStatusObserver observer)
	{
		if(observer != null)
		{
			synchronized (statusObservers)
			{
				Map<ISyncStatusObserver, Integer> observers = statusObservers.get(syncId);
				if(observers == null)
				{
					observers = new HashMap<ISyncStatusObserver, Integer>();
					statusObservers.put(syncId, observers);
				}
				// Adding the same observer again replaces its mask.
				observers.put(observer, mask);
			}
		}
	}

	@Override
	public void removeStatusObserver(int syncId, ISyncStatusObserver observer)
	{
		if(observer != null)
		{
			synchronized (statusObservers)
			{
				Map<ISyncStatusObserver, Integer> observers = statusObservers.get(syncId);
				if(observers != null)
				{
					observers.remove(observer);
				}
			}
		}
	}

	@Override
	public void setMasterSyncAutomatically(int syncId, boolean automatically)
	{
		// Turning the switch on triggers a non-forced scan; turning it off starts nothing and
		// leaves running sessions alone.
		syncableStates.put(syncId, Boolean.valueOf(automatically));
		if(automatically)
		{
			startNextSync(false);
		}
		saveSyncState();
		notifyStatusObservers(syncId, ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
	}

	@Override
	public boolean getMasterSyncAutomatically(int syncId)
	{
		Boolean value = syncableStates.get(syncId);
		// Users that never set the switch default to true.
		return value == null ? true : value.booleanValue();
	}

	@Override
	public String[] getSyncAdapterPackagesForAuthority(int syncId, String authority)
	{
		// Collects the package of every adapter for this authority across all account types, so
		// one package can appear more than once.
		synchronized (syncAdapterTypes)
		{
			List<String> packages = new ArrayList<String>();
			Collection<SyncAdapterInfo> adapterInfos = syncAdapterTypes.values();
			for(SyncAdapterInfo adapterInfo : adapterInfos)
			{
				if(adapterInfo == null)
				{
					continue;
				}
				if(adapterInfo.syncAdapterType.authority.equals(authority))
				{
					packages.add(adapterInfo.serviceInfo.packageName);
				}
			}
			String[] result = new String[packages.size()];
			packages.toArray(result);
			return result;
		}
	}

	/*-----------------------------------------以下是同步调度的实现方案-----------------------------------------------*/

	void startNextSync(boolean force)
	{
		// force drops any queued retry. Otherwise a queued retry means a scan is already
		// scheduled, so the method returns.
		if(force)
		{
			syncHandler.removeMessages(SYNC_MSG_START);
		}
		else
		{
			if(syncHandler.hasMessages(SYNC_MSG_START))
			{
				return;
			}
		}

		long now = System.currentTimeMillis();
		// Default retry delay of 5 minutes (300000 ms), shortened below when a periodic config
		// falls due sooner.
		long delayTime = 5 * 60 * 1000;
		SyncSession nextSync = null;
		synchronized (activeSyncs)
		{
			// While any session is running, for any user, no new one starts.
			if(activeSyncs.size() > 0)
			{
				return;
			}
		}
		// With no network, no retry is queued; ConnectivityReceiver forces a scan once a
		// connection returns.
		NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
		if(netinfo == null || !netinfo.isConnected())
		{
			return;
		}
		// Clears any queued retry before scanning; a new one is posted below if nothing is chosen.
		syncHandler.removeMessages(SYNC_MSG_START);
		// Maps each user id to the package names allowed to sync now; records of other packages
		// are skipped.
		SparseArray<Set<String>> availableSyncSlots = syncStorage.getRunningSlots();
		synchronized (syncRecords)
		{
			int syncId = 0;
			String adapterKey = null;
			SyncAdapterInfo adapterInfo = null;
			DASyncRecord syncRecord = null;
			DASyncRecord.SyncExtras extras = null;
			int i = 0;
			for(; i < availableSyncSlots.size(); i++)
			{
				syncId = availableSyncSlots.keyAt(i);
				Set<String> availableSyncs = availableSyncSlots.valueAt(i);
				// force bypasses the user's master switch.
				if(force || getMasterSyncAutomatically(syncId))
				{
					Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecordValue = syncRecords
							.get(syncId);
					if(syncRecordValue == null)
					{
						continue;
					}
					Iterator<DASyncRecord> itrRecords = syncRecordValue.values().iterator();
					while(itrRecords.hasNext())
					{
						syncRecord = itrRecords.next();
						adapterKey = syncRecord.key.account.type + "/" + syncRecord.key.authority;
						adapterInfo = syncAdapterTypes.get(adapterKey);
						if(adapterInfo == null)
						{
							continue;
						}
						if(!availableSyncs.contains(adapterInfo.serviceInfo.packageName))
						{
							continue;
						}
						// Priority within a record: first the oldest queued one-shot extras (index
						// 0), then a due periodic config, then a default sync with empty extras.
						if(syncRecord.unProcessedAutomaticExtras.size() > 0)
						{
							extras = syncRecord.unProcessedAutomaticExtras.remove(0);
							break;
						}
						for(Map.Entry<DASyncRecord.SyncExtras, DASyncRecord.PeriodicSyncConfig> entry : syncRecord.periodicSyncs
								.entrySet())
						{
							DASyncRecord.PeriodicSyncConfig config = entry.getValue();
							// A due config is moved to now plus its interval: an interval of 3600
							// s makes it due again 3600000 ms later.
							if(config.lastSyncTime <= now)
							{
								extras = entry.getKey();
								config.lastSyncTime = System.currentTimeMillis()
										+ (config.pollIntervalInSec) * 1000;
								break;
							}
							else if(config.lastSyncTime - now < delayTime)
							{
								delayTime = config.lastSyncTime - now;
								if(delayTime <= 0)
								{
									delayTime = config.pollIntervalInSec;
								}
							}
						}
						// The break above leaves only the periodic loop, so this check stops the
						// record loop.
						if(extras != null)
						{
							break;
						}
						if(adapterInfo != null
								&& (adapterInfo.syncAdapterType.isAlwaysSyncable() || syncRecord.isSyncable > 0))
						{
							// record.lastSyncTime is when the record last started; after a start
							// at T, a default sync becomes eligible after T + 300000 ms.
							if(syncRecord.lastSyncTime + 5 * 60 * 1000 < now)
							{
								extras = new DASyncRecord.SyncExtras(new Bundle());
								break;
							}
						}
					}
					if(extras != null)
					{
						break;
					}
				}
			}
			// Only extras decides: syncRecord and adapterInfo can hold values from the last record
			// examined even when nothing was chosen. In that case a retry is posted after
			// delayTime.
			if(syncRecord == null || extras == null || adapterInfo == null)
			{
				syncHandler.removeMessages(SYNC_MSG_START);
				syncHandler.sendMessageDelayed(syncHandler.obtainMessage(SYNC_MSG_START), delayTime);
				return;
			}
			// The start time and the consumed one-shot extras are persisted before the session
			// starts.
			syncRecord.lastSyncTime = now;
			saveSyncState();
			nextSync = new SyncSession(this, syncId, adapterInfo, syncRecord.key.account, extras.bundle);
			synchronized (activeSyncs)
			{
				// The session is added before startSync, so any scan that begins meanwhile sees a
				// running session and starts nothing.
				activeSyncs.add(nextSync);
			}
			// On a failed start the session's cleanup runs, and the one-shot extras taken from the
			// queue are not put back.
			if(!nextSync.startSync())
			{
				nextSync.cleanup();
			}
		}
	}

	private List<SyncSession> findActiveSyncs(int syncId, Account account, String authority,
			Bundle extras)
	{
		// Null extras match any session for the user, account and authority; otherwise
		// DASyncRecord.extrasEquals decides.
		List<SyncSession> sessions = new ArrayList<SyncSession>();
		for(SyncSession session : activeSyncs)
		{
			if(session.syncId != syncId)
			{
				continue;
			}
			if(!session.account.equals(account))
			{
				continue;
			}
			if(!session.adapterInfo.syncAdapterType.authority.equals(authority))
			{
				continue;
			}
			if(extras == null || DASyncRecord.extrasEquals(session.extras, extras))
			{
				sessions.add(session);
			}
		}
		return sessions;
	}

	/*--------------------------------------------以下是同步适配器相关的方法以及属性------------------------------*/

	private void removeAdapterTypesForPackage(String packageName)
	{
		// Removes the package from the combined map and the service-sourced map; its entries in
		// the resolved map stay.
		synchronized (syncAdapterTypes)
		{
			Iterator<SyncAdapterInfo> itrS = syncAdapterTypes.values().iterator();
			while(itrS.hasNext())
			{
				SyncAdapterInfo adapterInfo = itrS.next();
				if(adapterInfo.serviceInfo.packageName.equals(packageName))
				{
					itrS.remove();
				}
			}
		}
		synchronized (serviceAdaptersByPackage)
		{
			Iterator<SyncAdapterInfo> itrR = serviceAdaptersByPackage.values().iterator();
			while(itrR.hasNext())
			{
				SyncAdapterInfo adapterInfo = itrR.next();
				if(adapterInfo.serviceInfo.packageName.equals(packageName))
				{
					itrR.remove();
				}
			}
		}
	}
	
	/**
	 * Removes the package from the combined map and the resolved map; its entries in the
	 * service-sourced map stay.
	 */
	private void removeAllAdaptersForPackage(String packageName)
	{
		synchronized (syncAdapterTypes)
		{
			Iterator<SyncAdapterInfo> itrS = syncAdapterTypes.values().iterator();
			while(itrS.hasNext())
			{
				SyncAdapterInfo adapterInfo = itrS.next();
				if(adapterInfo.serviceInfo.packageName.equals(packageName))
				{
					itrS.remove();
				}
			}
		}
		synchronized (resolvedAdaptersByPackage)
		{
			Iterator<SyncAdapterInfo> itrR = resolvedAdaptersByPackage.values().iterator();
			while(itrR.hasNext())
			{
				SyncAdapterInfo adapterInfo = itrR.next();
				if(adapterInfo.serviceInfo.packageName.equals(packageName))
				{
					itrR.remove();
				}
			}
		}
	}

	/**
	 * 解析资源并添加到同步器中
	 */
	private void parseSyncAdapters(List<ResolveInfo> apps, Map<String, SyncAdapterInfo> adapters)
	{
		// The syncAdapterTypes lock is held for the whole parse. Each adapter is stored under
		// "accountType/authority" in both the per-source map and the combined map, so a later
		// entry with the same key replaces an earlier one, including one that came from the other
		// source.
		synchronized (syncAdapterTypes)
		{
			if(apps != null)
			{
				for(ResolveInfo app : apps)
				{
					try
					{
						XmlResourceParser parser = app.serviceInfo
								.loadXmlMetaData(context.getPackageManager(), "android.content.SyncAdapter");
						if(parser == null)
						{
							continue;
						}
						AttributeSet attributeSet = Xml.asAttributeSet(parser);
						int type;
						// The empty loop body advances to the first start tag or to the end of the
						// document.
						while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
								&& type != XmlPullParser.START_TAG);
						if(!"sync-adapter".equals(parser.getName()))
						{
							continue;
						}
						// Uses the adapter's own application resources, so attribute references in
						// its XML resolve.
						Resources res = context.getPackageManager().getResourcesForApplication(
								app.serviceInfo.applicationInfo);
						String packageName = app.serviceInfo.packageName;
						SyncAdapterType adapterType = parseSyncAdapterType(res, attributeSet, app.serviceInfo.packageName);
						if(adapterType != null)
						{
							String adapterKey = adapterType.accountType + "/"
									+ adapterType.authority;
							adapters.put(adapterKey, new SyncAdapterInfo(adapterType,
									app.serviceInfo));
							syncAdapterTypes.put(adapterKey, new SyncAdapterInfo(adapterType,
									app.serviceInfo));
						}
					}
					catch(Exception fuckme)
					{
						fuckme.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 仅从系统服务中进行解析
	 */
	private void queryServiceAdapters(String packageName)
	{
		synchronized (syncAdapterTypes)
		{
			// Cleared even when only one package is queried.
			serviceAdaptersByPackage.clear();
			Intent intent = new Intent("android.content.SyncAdapter");
			// A null or empty package name queries every package.
			if(!TextUtils.isEmpty(packageName))
			{
				intent.setPackage(packageName);
			}
			try
			{
				List<ResolveInfo> apps = context.getPackageManager().queryIntentServices(intent,
						PackageManager.GET_META_DATA);
				parseSyncAdapters(apps, serviceAdaptersByPackage);
			}
			catch(Exception fuckme)
			{
				fuckme.printStackTrace();
			}
		}

	}

	/**
	 * 从应用解析中进行解析
	 */
	private void queryResolvedAdapters(String packageName)
	{
		synchronized (syncAdapterTypes)
		{
			// Cleared first, so a host package returns with the resolved map left empty.
			resolvedAdaptersByPackage.clear();
			Intent intent = new Intent("android.content.SyncAdapter");
			if(!TextUtils.isEmpty(packageName))
			{
				if(packageService.isHostPackage(packageName))
				{
					return;
				}
				intent.setPackage(packageName);
			}
			List<ResolveInfo> apps = packageService.queryIntentServices(-1,
					null, intent, null, PackageManager.GET_META_DATA);
			parseSyncAdapters(apps, resolvedAdaptersByPackage);
		}
	}

	private static SyncAdapterType parseSyncAdapterType(Resources res, AttributeSet ats, String packageName)
	{
		// Returns null when authority or account type is missing. Unset boolean attributes default
		// to true, and the TypedArray is recycled in the finally block on every return.
		TypedArray a = res.obtainAttributes(ats, RStyleable.SyncAdapter.get());
		try
		{
			String name = a.getString(RStyleable.SyncAdapter_contentAuthority.get());
			String accountType = a.getString(RStyleable.SyncAdapter_accountType.get());
			if(name == null || accountType == null)
			{
				return null;
			}
			boolean userVisible = a.getBoolean(RStyleable.SyncAdapter_userVisible.get(), true);
			boolean supportsUploading = a.getBoolean(
					RStyleable.SyncAdapter_supportsUploading.get(), true);
			boolean isAlwaysSyncable = a.getBoolean(
					RStyleable.SyncAdapter_isAlwaysSyncable.get(), true);
			boolean allowParallelSyncs = a.getBoolean(
					RStyleable.SyncAdapter_allowParallelSyncs.get(), true);
			String settingsActivity = a
					.getString(RStyleable.SyncAdapter_settingsActivity.get());
			// From API 26 the constructor also takes the adapter's package.
			if(Build.VERSION.SDK_INT >= 26)
			{
				return SyncAdapterTypeMirror.ctor.newInstance(name, accountType, userVisible, supportsUploading,
						isAlwaysSyncable, allowParallelSyncs, settingsActivity, packageName);
			}
			return SyncAdapterTypeMirror.ctor.newInstance(name, accountType, userVisible, supportsUploading,
					isAlwaysSyncable, allowParallelSyncs, settingsActivity);
		}
		finally
		{
			a.recycle();
		}
	}

	void notifyStatusObservers(int syncId, int which)
	{
		// An observer is called only when its mask overlaps which, while the statusObservers lock
		// is held. An observer whose call throws RemoteException is removed from the map.
		synchronized (statusObservers)
		{
			Map<ISyncStatusObserver, Integer> observers = statusObservers.get(syncId);
			if(observers != null)
			{
				Iterator<Map.Entry<ISyncStatusObserver, Integer>> itrObservers = observers.entrySet()
						.iterator();
				while(itrObservers.hasNext())
				{
					Map.Entry<ISyncStatusObserver, Integer> entry = itrObservers.next();
					if((entry.getValue() & which) != 0)
					{
						try
						{
							entry.getKey().onStatusChanged(which);
						}
						catch(RemoteException fuckme)
						{
							fuckme.printStackTrace();
							itrObservers.remove();
						}
					}
				}
			}
		}
	}

	private void saveSyncState()
	{
		// Rewrites the whole state file on every call, in the layout loadSyncState reads; errors
		// are printed and otherwise ignored.
		File stateFile = DAClientManager.getVirtualFile("syncmanager.ini");
		Parcel buffer = Parcel.obtain();
		try
		{
			buffer.writeInt(1);
			List<DASyncRecord> syncRecordList = new ArrayList<DASyncRecord>();
			for(int i = 0; i < syncRecords.size(); i++)
			{
				Map<DASyncRecord.SyncRecordKey, DASyncRecord> syncRecord = syncRecords.valueAt(i);
				if(syncRecord != null)
				{
					syncRecordList.addAll(syncRecord.values());
				}
			}
			buffer.writeInt(syncRecordList.size());
			for(int i = 0; i < syncRecordList.size(); i++)
			{
				// The user's master switch is written before each of that user's records, so a
				// user with no records has no switch saved.
				buffer.writeInt(getMasterSyncAutomatically(syncRecordList.get(i).syncId) ? 1 : 0);
				syncRecordList.get(i).writeToParcel(buffer, 0);
			}
			FileOutputStream fout = new FileOutputStream(stateFile);
			fout.write(buffer.marshall());
			fout.close();
		}
		catch(Exception fuckme)
		{
			fuckme.printStackTrace();
		}
		finally
		{
			buffer.recycle();
		}
	}

	private boolean isSyncPermitted(int syncId, Account account, String authority)
	{
		SyncAdapterInfo adapterInfo;
		synchronized (syncAdapterTypes)
		{
			// Account type "acct" with authority "auth" looks up "acct/auth". With no adapter the
			// result is false; otherwise the adapter's package must be installed for this user.
			String adapterKey = account.type + "/" + authority;
			adapterInfo = syncAdapterTypes.get(adapterKey);
		}
		if(adapterInfo == null)
		{
			return false;
		}
		return packageService.isInstalled(syncId, adapterInfo.serviceInfo.packageName);
	}

}
