/*
 * Callback with a single method that reports progress as an integer.
 */
package com.zenralix.doubleagent.service;

public interface ProgressCallback {
    void onProgress(int progress);
}
