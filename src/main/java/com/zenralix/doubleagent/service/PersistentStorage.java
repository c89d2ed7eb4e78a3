package com.zenralix.doubleagent.service;

import android.os.IInterface;

/**
 * Binder interface of the engine's "persistent" service. It declares no calls of its own; a clone
 * process holds it to keep a live link to the engine.
 */
public interface PersistentStorage extends IInterface {
}
