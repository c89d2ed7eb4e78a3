/*
 * Runnable that tells every registered PackageEventCallback about an install (kind 0) or, for any
 * other kind, an enable, for one user and package. The listener list is copied under its lock and
 * the callbacks are invoked outside it.
 */
package com.zenralix.doubleagent.service;

import java.util.ArrayList;
import java.util.List;

final class PackageService$3 implements Runnable {
	private PackageService owner;
	private int kind;
	private int userId;
	private String packageName;

	PackageService$3(PackageService service, int eventKind, int user, String name) {
		this.owner = service;
		this.kind = eventKind;
		this.userId = user;
		this.packageName = name;
		return;
	}

	@Override
	public final void run() {
		List list;
		int i;
		label_2: {
			synchronized (this.owner.listeners) {
				list = new ArrayList(this.owner.listeners);
				i = 0;
				break label_2;
			}
		}
		for (; i < list.size(); i++) {
			PackageEventCallback callback = (PackageEventCallback) list.get(i);
			if (this.kind == 0) {
				callback.onInstalled(this.userId, this.packageName);
			} else {
				callback.onEnabled(this.userId, this.packageName);
			}
		}
		return;
	}
}
