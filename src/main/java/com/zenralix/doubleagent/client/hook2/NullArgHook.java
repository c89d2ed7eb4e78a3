/*
 * Hook that sets a null result and returns true from beforeInvoke for every call, whatever
 * arguments it receives.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class NullArgHook extends MethodHook {
   private NullArgHook() {
   }

   NullArgHook(byte b) {
      this();
   }

   @Override
   protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
      this.setResult((Object)null);
      return true;
   }
}
