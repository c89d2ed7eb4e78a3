/*
 * Parses the splash configuration response into a fastjson object and builds the Volley cache
 * entry for it, with a lifetime taken from the response's ttl field.
 */
package com.fenrolia.ads.placement;

import android.support.v4.media.session.MediaSessionCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.fenrolia.network.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

final class SplashRequest extends BaseRequest {
   public SplashRequest(String url, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
      super(url, body, listener, errorListener);
   }

   @Override
   protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
      Response result;
      try {
         // The raw body is passed through this call and then read as text, with the charset
         // argument computed from the headers. Any failure, including an unknown charset, becomes
         // a ParseError.
         byte[] decoded = MediaSessionCompat.b(response.data, 9.758312596968153E10D);
         JSONObject object;
         object = JSON.parseObject(new String(decoded, android.support.v4.b.a.a_2.a(response.headers)));
         Cache.Entry entry;
         (entry = new Cache.Entry()).data = response.data;
         entry.serverDate = System.currentTimeMillis();
         // ttl is in hours from now; ttl 2 sets expiry 7,200,000 ms ahead. A missing ttl fails on
         // unboxing and becomes a ParseError. softTtl equals ttl, so Volley never serves this
         // entry stale while refreshing it.
         entry.ttl = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(object.getLong("ttl"));
         entry.softTtl = entry.ttl;
         return Response.success(object, entry);
      } catch (UnsupportedEncodingException e) {
         result = Response.error(new ParseError(e));
      } catch (Exception e) {
         result = Response.error(new ParseError(e));
      }

      return result;
   }

   @Override
   public final String getBodyContentType() {
      return super.getBodyContentType();
   }
}
