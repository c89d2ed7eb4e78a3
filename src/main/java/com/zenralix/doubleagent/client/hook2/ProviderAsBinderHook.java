/*
 * Hook that answers asBinder on a BaseProviderProxy with the binder the proxy took from the
 * original interface, setting it as the result and returning true.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class ProviderAsBinderHook extends MethodHook {
   private BaseProviderProxy owner;

   private ProviderAsBinderHook(BaseProviderProxy owner) {
      this.owner = owner;
   }

   ProviderAsBinderHook(BaseProviderProxy owner, byte b) {
      this(owner);
   }

   @Override
   protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
      this.setResult(((BaseProviderProxy)this.owner).binder);
      return true;
   }
}
