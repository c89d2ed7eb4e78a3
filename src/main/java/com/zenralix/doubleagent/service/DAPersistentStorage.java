package com.zenralix.doubleagent.service;

/**
 * The engine's "persistent" service; it registers itself with the service registry when created.
 */
public final class DAPersistentStorage extends AbstractStorage {
    public DAPersistentStorage(DAServiceManagerImpl serviceManager) {
        serviceManager.addService("persistent", this);
    }
}
