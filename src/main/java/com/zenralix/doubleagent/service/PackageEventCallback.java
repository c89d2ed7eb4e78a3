/*
 * Receives package lifecycle events: install, enable, update, data clear, disable and removal.
 * Install, enable and removal each have a variant with an extra boolean flag; only the install and
 * enable calls carry a userId.
 */
package com.zenralix.doubleagent.service;

public interface PackageEventCallback {
    void onDataCleared(String packageName);

    void onDisabled(String packageName);

    void onEnabled(int userId, String packageName);

    void onEnabledWithFlag(int userId, String packageName, boolean flag);

    void onInstalled(int userId, String packageName);

    void onInstalledWithFlag(int userId, String packageName, boolean flag);

    void onRemoved(String packageName);

    void onRemovedWithFlag(String packageName, boolean flag);

    void onUpdated(String packageName);
}
