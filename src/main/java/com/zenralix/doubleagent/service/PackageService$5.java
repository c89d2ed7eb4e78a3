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
	public final void onPackageEnabled(int userId, String packageName) {
		owner.serviceCallback.notifyPackageChanged(userId, packageName);
		return;
	}

	@Override
	public final void onPackageDisabled(int userId, String packageName) {
		owner.serviceCallback.notifyPackageChanged(userId, packageName);
		return;
	}

	@Override
	public final void onHostPackageAdded(String packageName) {
		PackageService.access$7100(owner, packageName, false);
		owner.packageParser.evictPackage(packageName);
		PackageService.access$7200(owner, packageName);
		if (owner.packageStore.contains(packageName)) {
			int index = owner.packageStore.indexOf(packageName, true);
			if (index == -1) {
				PackageService.access$4700(owner, false);
			}
		}
		return;
	}

	@Override
	public final void onHostPackageRemoved(String packageName) {
		owner.packageStore.refresh(packageName);
		VirtualPackageManager.updatePackageState(packageName, false);
		owner.packageParser.evictPackage(packageName);
		if (!owner.packageStore.contains(packageName)) {
			for (Integer uid : owner.getUserIds(packageName)) {
				owner.uninstallPackage(uid.intValue(), packageName);
			}
		}
		return;
	}

	@Override
	public final void onHostPackageReplaced(String packageName) {
		PackageService.access$7100(owner, packageName, false);
		owner.packageParser.evictPackage(packageName);
		PackageService.access$7200(owner, packageName);
		if (owner.packageStore.contains(packageName)) {
			int index = owner.packageStore.indexOf(packageName, true);
			if (index == -1) {
				PackageService.access$4700(owner, true);
			}
		}
		List<Integer> uids = owner.getUserIds(packageName);
		for (Integer uid : uids) {
			owner.serviceCallback.onPackageReplaced(uid.intValue(), packageName);
		}
		if (uids.size() > 0) {
			owner.serviceCallback.notifyPackageChanged(-1, packageName);
		}
		return;
	}

	@Override
	public final void onPackageAdded(int userId, String packageName, boolean flag) {
		if (flag) {
			PackageService.access$7100(owner, packageName, true);
			owner.packageParser.cachePackage(packageName);
		}
		owner.serviceCallback.notifyPackageChanged(userId, packageName);
		PackageService.access$7300(owner, userId, true, packageName, false);
		return;
	}

	@Override
	public final void onPackageRemoved(int userId, String packageName, boolean flag) {
		if (flag) {
			VirtualPackageManager.updatePackageState(packageName, true);
			owner.packageParser.cachePackage(packageName);
		}
		owner.serviceCallback.notifyPackageChanged(userId, packageName);
		ApplicationInfo info = null;
		try {
			info = new VirtualPackageManager(owner.context).getApplicationInfo(packageName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		boolean exists = info != null;
		// A package that is still present is reported as replaced: removed, then added again
		PackageService.access$7300(owner, userId, false, packageName, exists);
		if (exists) {
			PackageService.access$7300(owner, userId, true, packageName, true);
		}
		return;
	}

	@Override
	public final void onPackageAddedForAllUsers(String packageName) {
		PackageService.access$7100(owner, packageName, true);
		owner.packageParser.cachePackage(packageName);
		owner.serviceCallback.notifyPackageChanged(-1, packageName);
		return;
	}

	@Override
	public final void onPackageRemovedForAllUsers(String packageName, boolean flag) {
		VirtualPackageManager.updatePackageState(packageName, true);
		owner.packageParser.cachePackage(packageName);
		owner.serviceCallback.notifyPackageChanged(-1, packageName);
		return;
	}
}
