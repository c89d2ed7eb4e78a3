/*
 * Hook that sets false as the call's result and returns true from beforeInvoke, whatever arguments
 * the call carries.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class FalseArgHook extends MethodHook {
   private FalseArgHook() {
   }

   FalseArgHook(byte b) {
      this();
   }

   @Override
   protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
      this.setResult(false);
      return true;
   }
}
