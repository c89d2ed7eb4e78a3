/*
 * Wakes the sync scheduler on connectivity changes: for each broadcast, if the active network is
 * connected, the owning SyncManager is asked to start its next sync.
 */
package com.zenralix.doubleagent.service.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver
{

	private SyncManager syncManager;

	ConnectivityReceiver(SyncManager syncManager)
	{
		super();
		this.syncManager = syncManager;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			NetworkInfo netinfo = syncManager.connectivityManager.getActiveNetworkInfo();
			if(netinfo != null && netinfo.isConnected())
			{
				// Passing true clears any queued delayed start first.
				syncManager.startNextSync(true);
			}
		}
		catch(Exception fuckme)
		{
			fuckme.printStackTrace();
		}
	}

}
