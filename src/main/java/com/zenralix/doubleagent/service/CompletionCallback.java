/*
 * Callback with a single no-argument method that signals a piece of work has completed.
 */
package com.zenralix.doubleagent.service;

public interface CompletionCallback {
    void onComplete();
}
