package com.zenralix.doubleagent.utility;

/**
 * Told of every preference of ConfigPreferences that changes, once registered with registerKeyListener.
 */
public interface KeyChangeListener {
    void onKeyChanged(PrefKey<?> key);
}
