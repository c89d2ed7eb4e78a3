/*
 * Loads the splash bitmap for page id 1. getSplashBitmap immediately returns whatever is cached
 * for the URL saved under the Splash_Url preference. In parallel, a background thread refreshes
 * the policy and, when the start URL is new or uncached, downloads it on the main thread and
 * caches it until the placement policy's expiry. The preference and the bitmap cache are the state
 * that the thread and the immediate read share.
 */
package com.fenrolia.ads.placement;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.VolleyError;
import com.fenrolia.utility.BitmapCache;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.text.SimpleDateFormat;

public final class SplashLoader extends PlacementLoader {
   public SplashLoader(Context context) {
      super(context, 1);
   }

   /**
    * Parses the placement policy's et value as a local time in yyyyMMddHHmmss form and returns
    * epoch milliseconds. Returns 0 when there is no policy or the value does not parse.
    */
   final long getExpireTime() {
      if(this.getPlacementPolicy() != null) {
         SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

         try {
            long expireTime = format.parse(String.valueOf(this.getPlacementPolicy().getEt())).getTime();
            return expireTime;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return 0L;
   }

   public final Bitmap getSplashBitmap() {
      (new Thread() {
         @Override
         public final void run() {
            SplashLoader.this.refreshPolicy();
            // An empty start URL, including the case with no placement policy, leaves the cached
            // splash untouched.
            final String startUrl = SplashLoader.this.getPlacementPolicy() != null ? SplashLoader.this.getPlacementPolicy().getInfo().getStartUrl() : "";

            if(!TextUtils.isEmpty(startUrl)) {
               final String oldUrl = ConfigPreferences.getInstance().getStringDefault("Splash_Url");
               // Downloads only when the URL changed or its bitmap is no longer cached.
               if(!TextUtils.equals(startUrl, oldUrl) || BitmapCache.getInstance().get(startUrl) == null) {
                  // The preference switches before the download finishes, so a getSplashBitmap
                  // call in between finds no bitmap for the new URL and returns null.
                  ConfigPreferences.getInstance().putString("Splash_Url", startUrl);

                  try {
                     SplashLoader.this.getHandler().post(new Runnable() {
                        @Override
                        public final void run() {
                           android.support.v4.b.a.a_2.d().get(startUrl, new ImageListener() {
                              @Override
                              public final void onErrorResponse(VolleyError error) {
                              }

                              @Override
                              public final void onResponse(ImageContainer container, boolean isImmediate) {
                                 if(container != null && !TextUtils.isEmpty(container.getRequestUrl()) && container.getBitmap() != null) {
                                    // The old bitmap is removed only after the new one arrives; on
                                    // error the preference already names the new URL, and nothing
                                    // is cached for it.
                                    if(!TextUtils.isEmpty(oldUrl)) {
                                       BitmapCache.getInstance().remove(oldUrl);
                                    }

                                    BitmapCache.getInstance().put(startUrl, container.getBitmap(), SplashLoader.this.getExpireTime());
                                 }
                              }
                           });
                        }
                     });
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
               }

            }
         }
      }).start();

      // Reads without waiting for the thread above; returns null when nothing is cached for the
      // saved URL.
      Bitmap bitmap = null;

      try {
         String url = ConfigPreferences.getInstance().getStringDefault("Splash_Url");
         if(!TextUtils.isEmpty(url)) {
            bitmap = BitmapCache.getInstance().get(url);
            if(bitmap != null) {
               return bitmap;
            }
         }
      } catch (Throwable e) {
         ;
      }

      return bitmap;
   }
}
