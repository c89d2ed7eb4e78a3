package com.fenrolia.model;

/**
 * A record that the analytics layer sends as a flat string map.
 */
public abstract class BaseRecord {
    public abstract java.util.Map<String, String> toHashMap();
}
