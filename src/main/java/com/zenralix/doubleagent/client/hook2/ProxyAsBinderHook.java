/*
 * Hook that answers asBinder on a BinderProxy2 with the binder captured from the wrapped
 * interface, setting it as the result and returning true.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class ProxyAsBinderHook extends MethodHook {
   private BinderProxy2 owner;

   private ProxyAsBinderHook(BinderProxy2 owner) {
      this.owner = owner;
   }

   ProxyAsBinderHook(BinderProxy2 owner, byte b) {
      this(owner);
   }

   @Override
   protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
      this.setResult(this.owner.binder);
      return true;
   }
}
