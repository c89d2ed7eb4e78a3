package com.fenrolia.api;

/**
 * The server's answer to a ServerRequest; code 1 means it was stored.
 */
public final class ServerResponse {
    public int code;
}
