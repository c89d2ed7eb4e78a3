package com.zenralix.doubleagent.service;

import android.content.Context;

import com.zenralix.doubleagent.config.DeviceUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The device identity values already taken, one set per kind: the host device's own values, and
 * the callers add those of existing users. DAUser.assignUniqueIdentifiers draws around them.
 */
final class UserIdentifiers {
    final Set<String> nameSet = new HashSet<>();
    final Set<String> tokenSet = new HashSet<>();
    final Set<String> keySet = new HashSet<>();
    final Set<String> idSet = new HashSet<>();
    final Set<String> aliasSet = new HashSet<>();

    UserIdentifiers(Context context) {
        // Each host value may be unreadable (no permission or no such radio); then none is taken.
        try {
            addTaken(this.nameSet, DeviceUtils.getDeviceId(context));
            addTaken(this.tokenSet, DeviceUtils.getAndroidId(context));
            addTaken(this.keySet, DeviceUtils.getWifiMacAddress(context));
            addTaken(this.idSet, DeviceUtils.getBluetoothAddress());
            addTaken(this.aliasSet, DeviceUtils.getSimSerialNumber(context));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void addTaken(Set<String> taken, String value) {
        if (value != null) {
            taken.add(value);
        }
    }
}
