/*
 * Hook for provider insert that builds a download request before the call and hands it to the
 * download service afterwards. handle fills a DADownloadRequest from the notification columns and
 * keeps it per thread. It also rewrites file URIs and, for packages with a registered provider,
 * rebuilds the values. afterInvoke reads the new row id from the returned URI and either schedules
 * removal or enqueues the request. Both halves rely on the package PackageAwareHook stored for the
 * same thread.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DownloadRequestBuilder;
import com.zenralix.doubleagent.client.ProviderRegistry;
import com.zenralix.doubleagent.client.ServiceCache;
import com.zenralix.doubleagent.service.DADownloadRequest;

import java.lang.reflect.Method;

import mirror.android.provider.DownloadsImpl;

final class InsertHook extends PackageAwareHook {
   private int valuesIndex;
   /**
    * Kept per thread, so concurrent inserts on different threads don't overwrite each other's
    * request between handle and afterInvoke.
    */
   private ThreadLocal<DADownloadRequest> pendingRequest;

   public InsertHook(int packageIndex, int valuesIndex, int minArgCount) {
      super(packageIndex, minArgCount);
      this.valuesIndex = valuesIndex;
      this.pendingRequest = new ThreadLocal<>();
   }

   @Override
   protected final boolean handle(Object proxy, Method method, Object[] args, Context context, String callingPackage) {
      // Cleared first, so a call that skips the ContentValues branch does not leave an earlier
      // call's request behind.
      this.pendingRequest.set(null);
      if(this.valuesIndex >= 0 && args[this.valuesIndex] instanceof ContentValues) {
         ContentValues values = (ContentValues)args[this.valuesIndex];
         DADownloadRequest request = new DADownloadRequest();
         request.packageName = (String)this.currentPackage.get();
         if(values.containsKey("notificationclass")) {
            request.notificationClass = values.getAsString("notificationclass");
         }

         if(values.containsKey("notificationpackage")) {
            request.notificationPackage = values.getAsString("notificationpackage");
         }

         if(values.containsKey("notificationextras")) {
            request.notificationExtras = values.getAsString("notificationextras");
         }

         this.pendingRequest.set(request);
         ContentValues processedValues = ContentProviderProxy2.fixFileUris(values);
         // Checked against callingPackage: the original package argument, or the provider
         // authority when that argument was empty.
         if(ProviderRegistry.getProvider(callingPackage) != null) {
            processedValues = DownloadRequestBuilder.buildDownloadValues(processedValues, ClientProcess.getCurrentPackage());
            // A null from buildDownloadValues stops the insert here, and the caller gets a URI
            // whose last segment is -1 instead.
            if(processedValues == null) {
               this.setResult(Uri.parse("content://downloads/my_downloads/-1"));
               return true;
            }
         }

         args[this.valuesIndex] = processedValues;
      }

      return super.handle(proxy, method, args, context, callingPackage);
   }

   @Override
   protected final Object afterInvoke(Object proxy, Method method, Object[] args, Object result, Context context) {
      String packageName = (String)this.currentPackage.get();
      if(result instanceof Uri && packageName != null && this.valuesIndex >= 0 && args[this.valuesIndex] instanceof ContentValues) {
         DownloadRequestBuilder provider = ProviderRegistry.getProvider(packageName);
         if(provider != null) {
            ContentValues values = (ContentValues)args[this.valuesIndex];
            long event = Long.parseLong(((Uri)result).getLastPathSegment());
            // When scheduleRemoval returns false, the request saved in handle gets the new id and
            // goes to the download service; recordEvent follows only for a non-negative id with a
            // non-empty URL.
            if(!provider.scheduleRemoval(context, values, event)) {
               DADownloadRequest request = (DADownloadRequest)this.pendingRequest.get();
               request.id = event;

               try {
                  ServiceCache.getInstance().getDownloadService().enqueueDownload(ClientProcess.getUserId(), request);
               } catch (RemoteException e) {
                  e.printStackTrace();
               }

               try {
                  String url = values.getAsString(DownloadsImpl.COLUMN_URI.get());
                  if(event >= 0L && !TextUtils.isEmpty(url)) {
                     ClientProxy.getInstance().recordEvent(event, url, packageName);
                  }

                  (new Object[1])[0] = values.toString();
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }
         }
      }

      return super.afterInvoke(proxy, method, args, result, context);
   }
}
