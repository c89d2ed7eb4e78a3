/*
 * Fixed defaults for directory scan observers: a scan is never reported as cancelled and
 * checkFrequency returns 20, so subclasses supply only onResult.
 */
package com.zenralix.doubleagent.service;

import com.zenralix.doubleagent.utility.IScanObserver;

abstract class ScanObserverBase implements IScanObserver {
    ScanObserverBase() {
    }

    @Override // com.zenralix.doubleagent.utility.IScanObserver
    public boolean isCancled() {
        return false;
    }

    @Override // com.zenralix.doubleagent.utility.IScanObserver
    public int checkFrequency() {
        return 20;
    }
}
