/*
 * Runnable that sends one package event with a boolean flag to every PackageEventCallback in the
 * owner's listeners. The list is copied while holding its lock, so callbacks run unlocked and can
 * change the listeners without disturbing this pass. kind picks the callback: 0 installed, 1
 * enabled, 2 data cleared, 3 removed; any other value notifies nobody.
 */
package com.zenralix.doubleagent.service;

import java.util.ArrayList;
import java.util.List;

final class PackageService$2 implements Runnable {
	private PackageService owner;
	private int kind;
	private int userId;
	private String packageName;
	private boolean flag;

	PackageService$2(PackageService service, int eventKind, int user, String name, boolean value) {
		owner = service;
		kind = eventKind;
		userId = user;
		packageName = name;
		flag = value;
		return;
	}

	@Override
	public final void run() {
		List list;
		int i;
		label_2: {
			synchronized (owner.listeners) {
				list = new ArrayList(owner.listeners);
				i = 0;
				break label_2;
			}
		}
		for (; i < list.size(); i++) {
			PackageEventCallback callback = (PackageEventCallback) list.get(i);
			if (kind == 0) {
				callback.onInstalledWithFlag(userId, packageName, flag);
			} else if (kind == 1) {
				callback.onEnabledWithFlag(userId, packageName, flag);
			} else if (kind == 2) {
				callback.onDataCleared(packageName);
			} else if (kind == 3) {
				callback.onRemovedWithFlag(packageName, flag);
			}
		}
		return;
	}
}
