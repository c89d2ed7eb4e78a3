/*
 * Keeps one process-wide registry of installer session callbacks, created lazily by double-checked
 * locking. Both traversal methods lock on the callback list itself, so any code touching that list
 * must lock it too.
 */
package com.zenralix.doubleagent.service.packageinstaller;

import android.content.pm.IPackageInstallerCallback;

import java.util.ArrayList;
import java.util.List;

public class SessionCallbackRegistry
{
	private List<IPackageInstallerCallback> callbacks = new ArrayList<>();
	
	private SessionCallbackRegistry() {}

	/**
	 * volatile lets the unlocked first check see a fully constructed instance once another thread
	 * has published it.
	 */
	private static volatile SessionCallbackRegistry instance = null;
	
	public static SessionCallbackRegistry getInstance() {
		if(instance == null) {
			synchronized (SessionCallbackRegistry.class) {
				if(instance == null) {
					instance = new SessionCallbackRegistry();
				}
			}
		}
		
		return instance;
	}
	
	// Walks the registered callbacks without notifying them.
	public final void flushCallbacks() {
		synchronized (callbacks) {
			for (IPackageInstallerCallback callback : callbacks) {}
		}
	}
	
	// Walks the registered callbacks without notifying them.
	public final void unregisterAll() {
		synchronized (callbacks) {
			for (IPackageInstallerCallback callback : callbacks) {}
		}
	}
}
