package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Provider proxy that registers default hooks for the standard provider calls and answers asBinder
 * with the original binder. ContentProviderProxy2 overrides initHooks without calling this
 * one, so its proxy has only its own five hooks.
 */
class BaseProviderProxy extends BaseServiceProxy {
   IBinder binder;

   public BaseProviderProxy(Context context, IInterface original) {
      super(context, original);
      this.binder = original.asBinder();
   }

   @Override
   protected void initHooks() {
      this.hooks.put("query", MethodHook.newDefaultHook());
      this.hooks.put("insert", MethodHook.newDefaultHook());
      this.hooks.put("bulkInsert", MethodHook.newDefaultHook());
      this.hooks.put("delete", MethodHook.newDefaultHook());
      this.hooks.put("update", MethodHook.newDefaultHook());
      this.hooks.put("openFile", MethodHook.newDefaultHook());
      this.hooks.put("openAssetFile", MethodHook.newDefaultHook());
      this.hooks.put("applyBatch", MethodHook.newDefaultHook());
      // call is hooked only on API 18+.
      if(Build.VERSION.SDK_INT >= 18) {
         this.hooks.put("call", MethodHook.newDefaultHook());
      }

      this.hooks.put("canonicalize", MethodHook.newDefaultHook());
      this.hooks.put("uncanonicalize", MethodHook.newDefaultHook());
      this.hooks.put("openTypedAssetFile", MethodHook.newDefaultHook());
      this.hooks.put("asBinder", new ProviderAsBinderHook(this, (byte)0));
   }

   @Override
   protected boolean isEnabled() {
      return true;
   }
}
