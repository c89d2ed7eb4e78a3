/*
 * Receiver for the host's package added and removed broadcasts. It takes the package name from the
 * intent's data URI and forwards the event to the owner as a delayed action. A fresh install of
 * the configured 64-bit helper package instead flushes the process manager delegate and exits this
 * process.
 */
package com.zenralix.doubleagent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenralix.doubleagent.config.ProxyConfig;

final class PackageService$7 extends BroadcastReceiver {
	private PackageService owner;

	PackageService$7(PackageService service) {
		super();
		owner = service;
		return;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String pkgName = intent.getData().getSchemeSpecificPart();
		boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
		if (ProxyConfig.helper64BitPackage.equals(pkgName)) {
			if ((intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
					&& (!intent.getBooleanExtra("android.intent.extra.REPLACING", false))) {
				ProcessManagerService.getDelegate().flush();
				System.exit(0);
			}
		} else if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// Added maps to action 0, or to 2 when it replaces an existing package; a removal that
			// is not part of a replace maps to 1.
			int action = replacing ? 2 : 0;
			owner.postDelayedAction(pkgName, action);
		} else if ((intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
				&& (!replacing)) {
			owner.postDelayedAction(pkgName, 1);
		}
		return;
	}
}
