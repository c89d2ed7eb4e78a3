/*
 * Hook for createVirtualDisplay that overwrites the package-name argument with the context's
 * package name, then defers to the default beforeInvoke.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

final class CreateVirtualDisplayHook extends MethodHook {
   private CreateVirtualDisplayHook() {
   }

   CreateVirtualDisplayHook(byte b) {
      this();
   }

   @Override
   protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
      // The package name argument moved one position further on API 21+
      int packageNameIndex = Build.VERSION.SDK_INT >= 21 ? 2 : 1;
      // Only a null or String slot is replaced, so a call with too few arguments, or with another
      // type in that slot, passes through untouched.
      if(args != null && args.length > packageNameIndex && (args[packageNameIndex] == null || args[packageNameIndex] instanceof String)) {
         args[packageNameIndex] = context.getPackageName();
      }

      return super.beforeInvoke(proxy, method, args, context);
   }
}
