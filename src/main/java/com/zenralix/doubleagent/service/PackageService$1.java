/*
 * Background thread that recursively deletes two directories by absolute path through the native
 * IOUtils removal, one after the other, off the caller's thread.
 */
package com.zenralix.doubleagent.service;

import com.zenralix.doubleagent.client.IOUtils;

import java.io.File;

final class PackageService$1 extends Thread {
	private File primary; 
	private File secondary;

	PackageService$1(File file, File file1) {
		super();
		primary = file;
		secondary = file1;
		return;
	}

	@Override
	public final void run() {
		super.run();
		IOUtils.nativeRmDir(primary.getAbsolutePath());
		IOUtils.nativeRmDir(secondary.getAbsolutePath());
		return;
	}
}
