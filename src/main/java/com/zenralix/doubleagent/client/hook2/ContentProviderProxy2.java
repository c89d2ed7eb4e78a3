/*
 * Proxy for a content provider binder that puts package-aware hooks on the five data calls and
 * provides two helpers those hooks share. fixFileUris rewrites file URIs and the notification
 * package in ContentValues, and parseIds turns selection arguments into download ids. Because
 * initHooks does not call the superclass version, only these five methods are hooked.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.IInterface;
import android.text.TextUtils;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.IOUtils;

import java.io.File;
import java.util.Map;

public final class ContentProviderProxy2 extends BaseProviderProxy {
   public ContentProviderProxy2(Context context, IInterface original) {
      super(context, original);
   }

   @Override
   protected final void initHooks() {
      // From API 18 the provider calls carry a calling-package argument at index 0, so every other
      // index is one higher than in the branch below, where -1 tells the hooks there is no package
      // argument.
      if(Build.VERSION.SDK_INT >= 18) {
         this.hooks.put("bulkInsert", new BulkInsertHook(0, 2, 3));
         this.hooks.put("update", new UpdateHook(0, 2, 5, 1, 4));
         this.hooks.put("insert", new InsertHook(0, 2, 3));
         this.hooks.put("delete", new DeleteHook(0, 4, 1, 3));
         this.hooks.put("query", new QueryHook(0, 5, 3, 4));
      } else {
         this.hooks.put("bulkInsert", new BulkInsertHook(-1, 1, 2));
         this.hooks.put("update", new UpdateHook(-1, 1, 4, 0, 3));
         this.hooks.put("insert", new InsertHook(-1, 1, 2));
         this.hooks.put("delete", new DeleteHook(-1, 3, 0, 2));
         this.hooks.put("query", new QueryHook(-1, 4, 2, 3));
      }

   }

   @Override
   protected final boolean isEnabled() {
      return true;
   }

   /**
    * Returns a modified copy and leaves the input untouched, falling back to the original values
    * on any exception; only strings that start with "file" are candidates for rewriting.
    */
   static ContentValues fixFileUris(ContentValues values) {
      try {
         ContentValues copy = new ContentValues(values);
         if(copy.containsKey("notificationpackage")) {
            copy.put("notificationpackage", ClientProcess.getCurrentPackage());
         }

         for(Map.Entry<String, Object> entry : values.valueSet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if(value != null && value instanceof String) {
               String valStr = (String)value;
               // A value that starts with "file" but has some other scheme is still put back, as
               // the string form of its parsed Uri.
               if(valStr.startsWith("file")) {
                  Uri uri = Uri.parse(valStr);
                  if(uri != null && "file".equals(uri.getScheme())) {
                     String path = uri.getPath();
                     if(path != null) {
                        String newPath = IOUtils.resolvePath(path);
                        if(!TextUtils.equals(path, newPath)) {
                           uri = Uri.fromFile(new File(newPath));
                        }
                     }
                  }

                  copy.put(key, uri.toString());
               }
            }
         }

         return copy;
      } catch (Exception e) {
         e.printStackTrace();
         return values;
      }
   }

   /**
    * Example: {"3","7"} gives [3, 7]; a null array, or any entry Long.parseLong rejects such as
    * "abc", yields null rather than a partial result.
    */
   static long[] parseIds(String[] ids) {
      if(ids != null) {
         long[] result = new long[ids.length];

         try {
            for(int i = 0; i < result.length; ++i) {
               result[i] = Long.parseLong(ids[i]);
            }

            return result;
         } catch (Throwable e) {
         }
      }

      return null;
   }
}
