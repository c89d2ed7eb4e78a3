/*
 * Hook for a provider bulkInsert call that rewrites file URIs inside each ContentValues row before
 * the call goes on, after PackageAwareHook has already swapped the package argument.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ContentValues;
import android.content.Context;

import java.lang.reflect.Method;

final class BulkInsertHook extends PackageAwareHook {
   private int valuesIndex;

   public BulkInsertHook(int packageIndex, int valuesIndex, int minArgCount) {
      super(packageIndex, minArgCount);
      this.valuesIndex = valuesIndex;
   }

   @Override
   protected final boolean handle(Object proxy, Method method, Object[] args, Context context, String callingPackage) {
      // A negative valuesIndex turns the rewrite off; each row in the caller's array is replaced
      // in place with the copy returned by fixFileUris.
      if(this.valuesIndex >= 0 && args[this.valuesIndex] instanceof ContentValues[]) {
         ContentValues[] values = (ContentValues[])args[this.valuesIndex];

         for(int i = 0; i < values.length; ++i) {
            values[i] = ContentProviderProxy2.fixFileUris(values[i]);
         }
      }

      return super.handle(proxy, method, args, context, callingPackage);
   }
}
