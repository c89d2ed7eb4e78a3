package com.fenrolia.api;

/**
 * Asks the app's server whether a newer version of this app is out.
 */
public final class UpdateRequest {
    public String appId;
    public int appVersion;
}
