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
				PackageService.access$6100(installInfo);
				break;
			}
			case 3: {
				PackageInstallInfo installInfo = (PackageInstallInfo) message.obj;
				PackageService.access$7000(owner, installInfo);
				break;
			}
			case 4: {
				PackageService.access$6800();
				break;
			}
			case 5: {
				PackageStatsCollector collector = (PackageStatsCollector) message.obj;
				PackageService.access$4500(collector);
				break;
			}
			case 1: {
				String packageName = (String) message.obj;
				PackageService.access$6900(owner, packageName);
				break;
			}
		}
		return;
	}
}
