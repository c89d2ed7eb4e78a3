/*
 * Hook that sets a null result and returns true from beforeInvoke; its afterInvoke override only
 * delegates to MethodHook, so it behaves the same as NullArgHook.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class NullArgWithResultHook extends MethodHook {
   private NullArgWithResultHook() {
   }

   NullArgWithResultHook(byte b) {
      this();
   }

   @Override
   protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
      this.setResult((Object)null);
      return true;
   }

   @Override
   protected final Object afterInvoke(Object proxy, Method method, Object[] args, Object result, Context context) {
      return super.afterInvoke(proxy, method, args, result, context);
   }
}
