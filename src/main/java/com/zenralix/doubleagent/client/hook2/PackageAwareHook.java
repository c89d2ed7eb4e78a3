/*
 * Base hook that, before each call, swaps a caller-supplied package argument for the host package.
 * It remembers the original in a per-thread field that subclasses read in handle and afterInvoke.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.text.TextUtils;

import com.zenralix.doubleagent.client.ClientProcess;

import java.lang.reflect.Method;

class PackageAwareHook extends MethodHook {
   private int packageArgIndex;
   int minArgCount;
   ThreadLocal<String> currentPackage;

   public PackageAwareHook(int packageIndex, int minArgCount) {
      this.packageArgIndex = packageIndex;
      this.minArgCount = minArgCount;
      this.currentPackage = new ThreadLocal<>();
   }

   @Override
   protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
      // Reset at the start, so afterInvoke never sees an earlier call's package when the argument
      // check below fails.
      this.currentPackage.set(null);
      boolean skip = super.beforeInvoke(proxy, method, args, context);
      // With fewer than minArgCount arguments, handle is not called and the default beforeInvoke
      // result stands.
      if(args != null && args.length >= this.minArgCount) {
         String packageName = null;
         // Replace the caller's package argument with the host package, remembering the original
         if(this.packageArgIndex >= 0 && args[this.packageArgIndex] instanceof String) {
            packageName = (String)args[this.packageArgIndex];
            args[this.packageArgIndex] = ClientProcess.getCurrentPackage();
         }

         // This also covers a packageArgIndex of -1, where no argument is read and the provider
         // authority is used.
         if(TextUtils.isEmpty(packageName)) {
            packageName = ClientProcess.getProviderAuthority();
         }

         this.currentPackage.set(packageName);
         skip = this.handle(proxy, method, args, context, packageName);
      }

      return skip;
   }

   protected boolean handle(Object proxy, Method method, Object[] args, Context context, String callingPackage) {
      return false;
   }
}
