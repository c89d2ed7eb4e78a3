/*
 * Hook that answers asBinder on a BufferProxy with the binder the proxy stored from the original
 * interface, setting it as the result and returning true.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class BufferAsBinderHook extends MethodHook {
   private BufferProxy owner;

   private BufferAsBinderHook(BufferProxy owner) {
      this.owner = owner;
   }

   BufferAsBinderHook(BufferProxy owner, byte b) {
      this(owner);
   }

   @Override
   protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
      this.setResult(this.owner.binder);
      return true;
   }
}
