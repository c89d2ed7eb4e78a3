/*
 * Dispatches messages posted to a looper thread to static steps of PackageService. The step is
 * chosen by message.what, and message.obj is cast to the type that step expects. Codes 2, 3 and 4
 * take an install through prepare, install and finish, code 5 delivers collected package stats,
 * and code 1 updates share components for a package name. Any other code is ignored.
 */
package com.zenralix.doubleagent.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenralix.doubleagent.service.packageinstaller.PackageInstallInfo;

public final class MessageHandler extends Handler {
	private PackageService owner;

	public MessageHandler(PackageService service, Looper looper) {
		super(looper);
		owner = service;
		return;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 2: {
				PackageInstallInfo installInfo = (PackageInstallInfo) message.obj;
				PackageService.prepareInstall(installInfo);
				break;
			}
			case 3: {
				PackageInstallInfo installInfo = (PackageInstallInfo) message.obj;
				PackageService.installFromInfo(owner, installInfo);
				break;
			}
			case 4: {
				PackageService.finishInstall();
				break;
			}
			case 5: {
				PackageStatsCollector collector = (PackageStatsCollector) message.obj;
				PackageService.deliverPackageStats(collector);
				break;
			}
			case 1: {
				String packageName = (String) message.obj;
				PackageService.updateShareComponents(owner, packageName);
				break;
			}
		}
		return;
	}
}
