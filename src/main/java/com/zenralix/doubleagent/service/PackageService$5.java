/*
 * Listener that reacts to package events for the owning PackageService, keeping its parser cache,
 * package store and running processes in step. Events about a package leaving or changing evict
 * the parsed package and refresh its ABI data. Events with a true flag report the change again and
 * re-cache the package. Most paths end by killing the package's processes through the service
 * callback, passing -1 as the user id where the event carries none.
 */
package com.zenralix.doubleagent.service;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenralix.doubleagent.utility.VirtualPackageManager;

import java.util.List;

final class PackageService$5 implements PackageEventCallback {
	private PackageService owner;

	PackageService$5(PackageService service) {
		owner = service;
		return;
	}

	@Override
	public final void onInstalled(int userId, String packageName) {
		owner.serviceCallback.killPackageProcesses(userId, packageName);
		return;
	}

	@Override
	public final void onEnabled(int userId, String packageName) {
		owner.serviceCallback.killPackageProcesses(userId, packageName);
		return;
	}

	@Override
	public final void onRemoved(String packageName) {
		PackageService.reportPackageChange(owner, packageName, false);
		owner.packageParser.evictPackage(packageName);
		PackageService.updatePackageAbi(owner, packageName);
		// While the store still lists the package as installed, checkPackageUpdate is consulted,
		// and a result of -1 triggers a full refresh, with false here and true in onUpdated.
		if (owner.packageStore.isInstalled(packageName)) {
			int index = owner.packageStore.checkPackageUpdate(packageName, true);
			if (index == -1) {
				owner.refreshPackages(false);
			}
		}
		return;
	}

	@Override
	public final void onDisabled(String packageName) {
		owner.packageStore.resetPackageStatus(packageName);
		VirtualPackageManager.updatePackageState(packageName, false);
		owner.packageParser.evictPackage(packageName);
		// Once the store no longer lists the package as installed, it is uninstalled for each user
		// id the service still reports it under.
		if (!owner.packageStore.isInstalled(packageName)) {
			for (Integer uid : owner.getUserIdsFor(packageName)) {
				owner.uninstallPackage(uid.intValue(), packageName);
			}
		}
		return;
	}

	@Override
	public final void onUpdated(String packageName) {
		PackageService.reportPackageChange(owner, packageName, false);
		owner.packageParser.evictPackage(packageName);
		PackageService.updatePackageAbi(owner, packageName);
		if (owner.packageStore.isInstalled(packageName)) {
			int index = owner.packageStore.checkPackageUpdate(packageName, true);
			if (index == -1) {
				owner.refreshPackages(true);
			}
		}
		List<Integer> uids = owner.getUserIdsFor(packageName);
		for (Integer uid : uids) {
			owner.serviceCallback.onPackageReplaced(uid.intValue(), packageName);
		}
		// Replaced notifications go out per user first; processes are then killed once with user
		// -1, and only when at least one user had the package.
		if (uids.size() > 0) {
			owner.serviceCallback.killPackageProcesses(-1, packageName);
		}
		return;
	}

	@Override
	public final void onInstalledWithFlag(int userId, String packageName, boolean flag) {
		// The change report and re-cache happen only when flag is true, while the process kill and
		// the added broadcast always happen.
		if (flag) {
			PackageService.reportPackageChange(owner, packageName, true);
			owner.packageParser.cachePackage(packageName);
		}
		owner.serviceCallback.killPackageProcesses(userId, packageName);
		PackageService.sendPackageBroadcast(owner, userId, true, packageName, false);
		return;
	}

	@Override
	public final void onEnabledWithFlag(int userId, String packageName, boolean flag) {
		if (flag) {
			VirtualPackageManager.updatePackageState(packageName, true);
			owner.packageParser.cachePackage(packageName);
		}
		owner.serviceCallback.killPackageProcesses(userId, packageName);
		// A NameNotFoundException leaves info null, which counts as the package being gone, so
		// only the removal broadcast is sent.
		ApplicationInfo info = null;
		try {
			info = new VirtualPackageManager(owner.context).getApplicationInfo(packageName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		boolean exists = info != null;
		// A package that is still present is reported as replaced: removed, then added again
		PackageService.sendPackageBroadcast(owner, userId, false, packageName, exists);
		if (exists) {
			PackageService.sendPackageBroadcast(owner, userId, true, packageName, true);
		}
		return;
	}

	@Override
	public final void onDataCleared(String packageName) {
		PackageService.reportPackageChange(owner, packageName, true);
		owner.packageParser.cachePackage(packageName);
		owner.serviceCallback.killPackageProcesses(-1, packageName);
		return;
	}

	@Override
	public final void onRemovedWithFlag(String packageName, boolean flag) {
		VirtualPackageManager.updatePackageState(packageName, true);
		owner.packageParser.cachePackage(packageName);
		owner.serviceCallback.killPackageProcesses(-1, packageName);
		return;
	}
}
