/*
 * Runnable that tells every registered PackageEventCallback that a package was removed (kind 0),
 * disabled (1) or updated (2); other kinds notify nobody. Listeners are copied under the list's
 * lock first, so a callback that changes the list cannot break this iteration.
 */
package com.zenralix.doubleagent.service;

import java.util.ArrayList;
import java.util.List;

final class PackageService$4 implements Runnable {
	private PackageService owner;
	private int kind;
	private String packageName;

	PackageService$4(PackageService service, int eventKind, String name) {
		owner = service;
		kind = eventKind;
		packageName = name;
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
				callback.onRemoved(packageName);
			} else if (kind == 1) {
				callback.onDisabled(packageName);
			} else if (kind == 2) {
				callback.onUpdated(packageName);
			}
		}
		return;
	}
}
