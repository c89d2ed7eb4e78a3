/*
 * Implements every PackageEventCallback method with an empty body, so a subclass can extend it and
 * handle only the events it needs. onRemoved is the only non-final method, so it is the one
 * callback a subclass can override.
 */
package com.fenrolia.ui.callbacks;

import com.zenralix.doubleagent.service.PackageEventCallback;

public class EmptyServiceCallback implements PackageEventCallback {

   @Override
   public final void onInstalled(int action, String packageName) {
   }

   @Override
   public final void onEnabled(int action, String packageName) {
   }

   @Override
   public void onRemoved(String packageName) {
   }

   @Override
   public final void onDisabled(String packageName) {
   }

   @Override
   public final void onUpdated(String packageName) {
   }

   @Override
   public final void onInstalledWithFlag(int action, String packageName, boolean flag) {
   }

   @Override
   public final void onEnabledWithFlag(int action, String packageName, boolean flag) {
   }

   @Override
   public final void onDataCleared(String packageName) {
   }

   @Override
   public final void onRemovedWithFlag(String packageName, boolean flag) {
   }
}
