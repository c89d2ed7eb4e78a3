package com.zenralix.doubleagent.utility;

/**
 * Names a preference of ConfigPreferences whose value has type T; listeners get one for each change.
 */
public final class PrefKey<T> {
    private final String name;

    public PrefKey(String name) {
        this.name = name;
    }

    public final boolean matches(String key) {
        return key != null && key.equals(name);
    }

    @Override
    public final String toString() {
        return name;
    }
}
