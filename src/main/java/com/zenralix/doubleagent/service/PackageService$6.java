/*
 * Looper handler that performs deferred writes for the owner: what 0 writes the package list and
 * what 1 writes settings. After each write it drops any further queued messages with the same
 * code, so a burst of requests results in a single write.
 */
package com.zenralix.doubleagent.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PackageService$6 extends Handler {
	private PackageService owner;

	PackageService$6(PackageService service, Looper looper) {
		super(looper);
		owner = service;
		return;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 0: {
				owner.writePackageList();
				removeMessages(0);
				break;
			}
			case 1: {
				owner.serviceCallback.writeSettings(false);
				removeMessages(1);
				break;
			}
		}
		return;
	}
}
