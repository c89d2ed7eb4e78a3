package com.fenrolia.api;

/**
 * A feedback message or crash report for the app's server, with the zipped logs of one package; a_2
 * builds it and sends it as JSON.
 */
public final class ServerRequest {
    public String tag;
    public String appId;
    public int appVersion;
    public String packageName;
    public String message;
    public String email;
    public byte[] logs;
}
