/*
 * Hook that sets null as the result and returns true from beforeInvoke, so every getNextEntry call
 * is answered with null.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class GetNextEntryHook extends MethodHook {
   private GetNextEntryHook() {
   }

   GetNextEntryHook(byte b) {
      this();
   }

   @Override
   protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
      this.setResult((Object)null);
      return true;
   }
}
