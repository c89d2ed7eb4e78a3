/*
 * Hook for provider query that limits the returned rows to downloads belonging to the calling
 * package. handle takes a per-thread snapshot of the selection. For packages with a registered
 * provider, it drops a lone notificationclass filter so that the provider returns every row.
 * afterInvoke then copies the cursor into an ObserverCursor, keeping each row whose download
 * request, fetched from the download service, matches the package and the original notification
 * class.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ProviderRegistry;
import com.zenralix.doubleagent.client.ServiceCache;
import com.zenralix.doubleagent.service.DADownloadRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class QueryHook extends PackageAwareHook {
   private int selectionIndex = -1;
   private int selectionArgsIndex = -1;
   /**
    * Count returned by the previous queryDownloads call; the cached map is replaced only when a
    * later call returns a larger count.
    */
   private int lastCount = 0;
   private ThreadLocal<QueryArgs> queryArgs;
   /**
    * Shared across threads; refreshRequests replaces it as a whole, and lookups lock on whichever
    * map instance is current.
    */
   private Map<Long, DADownloadRequest> requests;

   public QueryHook(int packageIndex, int minArgCount, int selectionIndex, int selectionArgsIndex) {
      super(packageIndex, minArgCount);
      this.selectionIndex = selectionIndex;
      this.selectionArgsIndex = selectionArgsIndex;
      this.queryArgs = new ThreadLocal<>();
      this.requests = new HashMap<>();
   }

   @Override
   protected final boolean handle(Object proxy, Method method, Object[] args, Context context, String callingPackage) {
      // The snapshot is taken before any argument is nulled, so filterCursor still sees the
      // original selection.
      QueryArgs originalArgs = QueryArgs.fromArgs(args, this.selectionIndex, this.selectionArgsIndex);
      this.queryArgs.set(originalArgs);
      String packageName;
      if(args != null && this.selectionIndex >= 0 && args[this.selectionIndex] instanceof String && this.selectionArgsIndex >= 0 && (packageName = (String)this.currentPackage.get()) != null && ProviderRegistry.getProvider(packageName) != null) {
         String selection = (String)args[this.selectionIndex];
         // Drop a notificationclass filter; rows are filtered per package after the query
         if(selection != null) {
            String name = selection.replaceAll(" ", "");
            // Spaces are removed before comparing, so "notificationclass = ?" matches too; any
            // other selection goes to the provider unchanged.
            if(TextUtils.equals("notificationclass=?", name)) {
               args[this.selectionArgsIndex] = null;
               args[this.selectionIndex] = null;
            }
         }
      }

      return super.handle(proxy, method, args, context, callingPackage);
   }

   @Override
   protected final Object afterInvoke(Object proxy, Method method, Object[] args, Object result, Context context) {
      Object result2 = result;
      if(result instanceof Cursor) {
         result2 = this.filterCursor((Cursor)result);
      }

      return super.afterInvoke(proxy, method, args, result2, context);
   }

   private void refreshRequests() {
      try {
         List<DADownloadRequest> list = new ArrayList<>();
         // Example: with lastCount 3, a result of 5 rebuilds the map from the returned list, while
         // a result of 3 keeps the old map; lastCount takes the new count either way.
         int newCount = ServiceCache.getInstance().getDownloadService().queryDownloads(ClientProcess.getUserId(), this.lastCount, list);
         if(newCount > this.lastCount) {
            Map<Long, DADownloadRequest> newRequests = new HashMap<>();

            for(DADownloadRequest request : list) {
               newRequests.put(Long.valueOf(request.id), request);
            }

            this.requests = newRequests;
         }

         this.lastCount = newCount;
      } catch (RemoteException e) {
         e.printStackTrace();
      }

   }

   private Cursor filterCursor(Cursor result) {
      QueryArgs originalArgs = (QueryArgs)this.queryArgs.get();
      String packageName = (String)this.currentPackage.get();
      if(originalArgs != null && packageName != null) {
         String notificationClass = null;
         boolean filterByClass = false;
         // Class filtering applies only when the original selection was exactly
         // notificationclass=? once spaces are removed, and the class value is the first selection
         // argument.
         if(!TextUtils.isEmpty(originalArgs.selection)) {
            String selection = originalArgs.selection.replaceAll(" ", "");
            if(TextUtils.equals("notificationclass=?", selection)) {
               filterByClass = true;
            }
         }

         if(filterByClass && originalArgs.selectionArgs != null && originalArgs.selectionArgs.length > 0) {
            notificationClass = originalArgs.selectionArgs[0];
         }

         int count = result.getCount();
         // An empty cursor, or one without an _id column, is returned as is, without any call to
         // the download service.
         if(count > 0) {
            int columnCount = result.getColumnCount();
            List<String> list = new ArrayList<>();
            int idIndex = -1;

            for(int i = 0; i < columnCount; ++i) {
               String columnName = result.getColumnName(i);
               if(TextUtils.equals("_id", columnName)) {
                  idIndex = i;
               }

               list.add(columnName);
            }

            if(idIndex >= 0) {
               this.refreshRequests();
               ObserverCursor filtered = new ObserverCursor((String[])list.toArray(new String[list.size()]), count, result);

               // Copy only the rows that belong to the calling package
               while(result.moveToNext()) {
                  long id = result.getLong(idIndex);
                  DADownloadRequest request = null;
                  synchronized(this.requests) {
                     request = (DADownloadRequest)this.requests.get(Long.valueOf(id));
                  }

                  // A row with no known request is kept; a known one must match the calling
                  // package and, when a class was requested, the notification class.
                  if(request == null || TextUtils.equals(request.packageName, packageName) && (TextUtils.isEmpty(notificationClass) || TextUtils.equals(request.notificationClass, notificationClass))) {
                     MatrixCursor.RowBuilder builder = filtered.newRow();

                     for(int j = 0; j < list.size(); ++j) {
                        // The cases follow Cursor's field type constants (null, integer, float,
                        // string, blob), and each value is copied with the matching getter.
                        switch(result.getType(j)) {
                        case 0:
                           builder.add((Object)null);
                           break;
                        case 1:
                           builder.add(Long.valueOf(result.getLong(j)));
                           break;
                        case 2:
                           builder.add(Float.valueOf(result.getFloat(j)));
                           break;
                        case 3:
                           builder.add(result.getString(j));
                           break;
                        case 4:
                           builder.add(result.getBlob(j));
                        }
                     }
                  }
               }

               // Both cursors are moved to before their first row, so the caller reads the
               // filtered copy from the start; the source stays open until the copy is closed.
               result.moveToPosition(-1);
               filtered.moveToPosition(-1);
               Object[] counts = {Integer.valueOf(filtered.getCount()), Integer.valueOf(result.getCount())};
               Cursor filteredCursor = filtered;
               return filteredCursor;
            }
         }
      }

      return result;
   }
}
