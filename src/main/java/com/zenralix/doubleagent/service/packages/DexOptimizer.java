/*
 * Pre-compiles package dex files. The constructor computes one output path per source with
 * PackageRegistry.getDexPath in the source's directory and creates that file empty. run loads each
 * source with DexFile.loadDex into its output and closes it.
 */
package com.zenralix.doubleagent.service.packages;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;

final class DexOptimizer implements Runnable {
    private String[] sourcePaths;
    private String[] outputPaths;

    public DexOptimizer(String[] sourcePaths) {
        this.sourcePaths = sourcePaths;
        // outputPaths is parallel to sourcePaths; index i of one pairs with index i of the other.
        this.outputPaths = new String[sourcePaths.length];
        for (int i = 0; i < sourcePaths.length; i++) {
            File packageFile = new File(sourcePaths[i]);
            this.outputPaths[i] = PackageRegistry.getDexPath(packageFile, packageFile.getParentFile());
            try {
                new File(this.outputPaths[i]).createNewFile();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.sourcePaths.length; i++) {
            try {
                (new Object[1])[0] = this.sourcePaths[i];
                DexFile.loadDex(this.sourcePaths[i], this.outputPaths[i], 0).close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                (new Object[1])[0] = this.sourcePaths[i];
            }
        }
    }
}
