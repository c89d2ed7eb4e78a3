/*
 * Runs on its own thread, started by SplashPresenter: when a_2.e accepts the presenter's
 * defaultTitle and the given package is not yet recorded in the container, it asks
 * InstallRecordStore to sync that package.
 */
package com.fenrolia.ui;

import com.fenrolia.install.InstallRecordStore;

final class SplashInstallTask implements Runnable {
   private SplashPresenter presenter;
   private String packageName;

   SplashInstallTask(SplashPresenter p, String packageName) {
      this.presenter = p;
      this.packageName = packageName;
   }

   @Override
   public final void run() {
      boolean shouldInstall;
      boolean installed;

      shouldInstall = android.support.v4.b.a.a_2.e(this.presenter.defaultTitle);
      installed = InstallRecordStore.isInstalledInContainer(this.packageName);
      if(shouldInstall && !installed) {
         InstallRecordStore.syncInstalledApps(this.packageName);
      }

   }
}
