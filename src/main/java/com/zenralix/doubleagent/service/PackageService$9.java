/*
 * Background thread that deletes the internal and external temporary directories, each only if it
 * exists, and then always deletes the session directory obtained with true, all by native
 * recursive removal. Data directories that clearData moved aside live in those temporary
 * directories.
 */
package com.zenralix.doubleagent.service;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.IOUtils;

import java.io.File;

final class PackageService$9 extends Thread {
	PackageService$9() {
		super();
		return;
	}

	@Override
	public final void run() {
		super.run();
		String tmpDir = DAClientManager.getTempDir();
		String extTmpDir = DAClientManager.getExternalTempDir();
		if (new File(tmpDir).exists()) {
			IOUtils.nativeRmDir(tmpDir);
		}
		if (new File(extTmpDir).exists()) {
			IOUtils.nativeRmDir(extTmpDir);
		}
		String dir = DAClientManager.getSessionDir(true);
		IOUtils.nativeRmDir(dir);
		return;
	}
}
