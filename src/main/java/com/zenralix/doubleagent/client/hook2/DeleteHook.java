/*
 * Hook for provider delete that removes the matching downloads through DownloadRequestBuilder
 * after rows were deleted for a package with a registered provider. The id comes from the URI's
 * last path segment or, failing that, from the selection arguments. The package that
 * PackageAwareHook stored on the same thread decides whether anything happens.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.net.Uri;

import com.zenralix.doubleagent.client.DownloadRequestBuilder;
import com.zenralix.doubleagent.client.ProviderRegistry;

import java.lang.reflect.Method;

final class DeleteHook extends PackageAwareHook {
   private int uriIndex;
   private int idsIndex;

   public DeleteHook(int packageIndex, int minArgCount, int uriIndex, int idsIndex) {
      super(packageIndex, minArgCount);
      this.uriIndex = uriIndex;
      this.idsIndex = idsIndex;
   }

   @Override
   protected final boolean handle(Object proxy, Method method, Object[] args, Context context, String callingPackage) {
      return super.handle(proxy, method, args, context, callingPackage);
   }

   @Override
   protected final Object afterInvoke(Object proxy, Method method, Object[] args, Object result, Context context) {
      // A zero count or a non-Integer result skips the cleanup; the result itself is always passed
      // on unchanged.
      if(result instanceof Integer && args != null && args.length >= this.minArgCount && ((Integer)result).intValue() > 0) {
         String packageName = (String)this.currentPackage.get();
         if(packageName != null && this.uriIndex >= 0 && args[this.uriIndex] instanceof Uri && ProviderRegistry.getProvider(packageName) != null) {
            Uri uri = (Uri)args[this.uriIndex];
            boolean needToCheck = true;

            // A single id in the uri path; otherwise fall back to the ids in the selection args
            try {
               // For a URI ending in /42, download 42 is removed; a non-numeric segment or an id
               // of 0 falls back to the ids.
               long event = Long.parseLong(uri.getLastPathSegment());
               if(event > 0L) {
                  DownloadRequestBuilder.removeDownloads(event);
                  needToCheck = false;
               }
            } catch (Exception e) {
               needToCheck = true;
            }

            // An idsIndex of 0 is never read, because the check requires it to be above 0.
            if(needToCheck && this.idsIndex > 0 && args[this.idsIndex] instanceof String[]) {
               long[] ids = ContentProviderProxy2.parseIds((String[])((String[])args[this.idsIndex]));
               if(ids != null && ids.length > 0) {
                  DownloadRequestBuilder.removeDownloads(ids);
               }
            }
         }
      }

      return super.afterInvoke(proxy, method, args, result, context);
   }
}
