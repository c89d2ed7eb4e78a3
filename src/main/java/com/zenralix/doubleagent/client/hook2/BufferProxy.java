/*
 * Service proxy with two hooks: requestBufferForProcess gets the default hook, and asBinder is
 * answered by BufferAsBinderHook from the binder captured in the constructor. It is enabled on
 * every API level.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

public final class BufferProxy extends BaseServiceProxy {
   IBinder binder;

   protected BufferProxy(Context context, IInterface original) {
      super(context, original);
      this.binder = original.asBinder();
   }

   @Override
   protected final void initHooks() {
      this.hooks.put("requestBufferForProcess", MethodHook.newDefaultHook());
      this.hooks.put("asBinder", new BufferAsBinderHook(this, (byte)0));
   }

   @Override
   protected final boolean isEnabled() {
      return true;
   }
}
