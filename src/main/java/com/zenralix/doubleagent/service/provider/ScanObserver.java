/*
 * Base scan observer for sizeOf that asks for a check frequency of 20 and never reports
 * cancellation, leaving onResult to subclasses.
 */
package com.zenralix.doubleagent.service.provider;

import com.zenralix.doubleagent.utility.IScanObserver;

abstract class ScanObserver implements IScanObserver {
	@Override
	public int checkFrequency() {
		return 20;
	}

	@Override
	public boolean isCancled() {
		return false;
	}
}
