/*
 * Hook for provider update that rewrites file URIs in the new values before the call. After an
 * update that sets the deleted column to 1 for a package with a registered provider, it removes
 * the affected downloads. The download id comes from the URI's last path segment or, failing that,
 * from the selection arguments, as in DeleteHook.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zenralix.doubleagent.client.DownloadRequestBuilder;
import com.zenralix.doubleagent.client.ProviderRegistry;

import java.lang.reflect.Method;
import java.util.Arrays;

import mirror.android.provider.DownloadsImpl;

final class UpdateHook extends PackageAwareHook {
   private int valuesIndex;
   private int uriIndex;
   private int idsIndex;

   public UpdateHook(int packageIndex, int valuesIndex, int minArgCount, int uriIndex, int idsIndex) {
      super(packageIndex, minArgCount);
      this.valuesIndex = valuesIndex;
      this.uriIndex = uriIndex;
      this.idsIndex = idsIndex;
   }

   @Override
   protected final boolean handle(Object proxy, Method method, Object[] args, Context context, String callingPackage) {
      new StringBuilder("update ").append(Arrays.toString(args));
      // The array slot is replaced with the copy from fixFileUris, so the provider receives the
      // rewritten values while the caller's ContentValues object stays as it was.
      if(this.valuesIndex >= 0 && args[this.valuesIndex] instanceof ContentValues) {
         ContentValues values = (ContentValues)args[this.valuesIndex];
         args[this.valuesIndex] = ContentProviderProxy2.fixFileUris(values);
      }

      return super.handle(proxy, method, args, context, callingPackage);
   }

   @Override
   protected final Object afterInvoke(Object proxy, Method method, Object[] args, Object result, Context context) {
      // Nothing happens unless the update reports at least one changed row; the result is passed
      // on unchanged in every case.
      if(result instanceof Integer && args != null && args.length >= this.minArgCount && ((Integer)result).intValue() > 0) {
         String packageName = (String)this.currentPackage.get();
         if(packageName != null && this.valuesIndex >= 0 && args[this.valuesIndex] instanceof ContentValues && this.uriIndex >= 0 && args[this.uriIndex] instanceof Uri && ProviderRegistry.getProvider(packageName) != null) {
            ContentValues values = (ContentValues)args[this.valuesIndex];
            Object columnObject = values.get(DownloadsImpl.COLUMN_DELETED.get());
            // Marking a download as deleted counts as removing it
            if(columnObject instanceof Integer && ((Integer)columnObject).intValue() == 1) {
               Uri uri = (Uri)args[this.uriIndex];
               boolean needToCheck = true;

               try {
                  // For a URI ending in /8 the id is 8, and only that download is removed; a
                  // non-numeric segment or an id of 0 falls through to the selection arguments.
                  long id = Long.parseLong(uri.getLastPathSegment());
                  if(id > 0L) {
                     DownloadRequestBuilder.removeDownloads(id);
                     needToCheck = false;
                  }
               } catch (Exception e) {
                  needToCheck = true;
               }

               if(needToCheck) {
                  // An idsIndex of 0 is never read, because the check requires it to be above 0.
                  if(this.idsIndex > 0 && args[this.idsIndex] instanceof String[]) {
                     long[] ids = ContentProviderProxy2.parseIds((String[])((String[])args[this.idsIndex]));
                     if(ids != null && ids.length > 0) {
                        DownloadRequestBuilder.removeDownloads(ids);
                     }
                  }
               }
            }
         }
      }

      return super.afterInvoke(proxy, method, args, result, context);
   }
}
