package com.zenralix.doubleagent.utility;

/**
 * Callback of a directory scan (IOUtils.scanDir): onResult gets the scan's reports, code 1 with
 * the total size; the scan asks isCancled whether to stop and checkFrequency how often to ask.
 */
public interface IScanObserver {
    void onResult(int code, long size);

    boolean isCancled();

    int checkFrequency();
}
