/*
 * Hook that sets Integer 0 as the call's result and returns true from beforeInvoke, whatever
 * arguments the call carries.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class ZeroArgHook extends MethodHook {
   private ZeroArgHook() {
   }

   ZeroArgHook(byte b) {
      this();
   }

   @Override
   protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
      this.setResult(Integer.valueOf(0));
      return true;
   }
}
