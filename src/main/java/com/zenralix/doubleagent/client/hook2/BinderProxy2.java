/*
 * Service proxy whose asBinder answers with the binder captured at construction, and whose
 * getNextEntry is answered with null by its hook; isEnabled reports true on every API level.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

public final class BinderProxy2 extends BaseServiceProxy {
   IBinder binder;

   protected BinderProxy2(Context context, IInterface original) {
      super(context, original);
      this.binder = original.asBinder();
   }

   @Override
   protected final void initHooks() {
      this.hooks.put("asBinder", new ProxyAsBinderHook(this, (byte)0));
      this.hooks.put("getNextEntry", new GetNextEntryHook((byte)0));
   }

   @Override
   protected final boolean isEnabled() {
      return true;
   }
}
