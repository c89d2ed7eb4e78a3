package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * Service proxy that hooks only createVirtualDisplay. isEnabled is always true, so it applies on
 * every API level.
 */
public final class DisplayManagerProxy extends BaseServiceProxy {
   protected DisplayManagerProxy(Context context, IInterface original) {
      super(context, original);
   }

   @Override
   protected final void initHooks() {
      this.hooks.put("createVirtualDisplay", new CreateVirtualDisplayHook((byte)0));
   }

   @Override
   protected final boolean isEnabled() {
      return true;
   }
}
