/*
 * Posts a map of string parameters as a UTF-8 URL-encoded form to the API address that
 * ApiGroupClient returns for key "e". It runs as a Runnable wherever it is posted. The response is
 * never read, and any exception ends the run silently, so a failed report is lost.
 */
package com.fenrolia.utility;

import android.content.Context;

import com.fenrolia.api.ApiGroupClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class PostReportTask implements Runnable {
    private Context context;
    private Map<String, String> params;
    private String url;

    public PostReportTask(Context context, Map<String, String> params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            // Looked up on every run, so the address is the one current at send time.
            url = ApiGroupClient.getApi(context, "e");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // WAP connections have to go through the carrier proxy
            if (DeviceUtils.isWapNetwork(context)) {
                HttpHost proxy = new HttpHost("10.0.0.172", 80);
                httpClient.getParams().setParameter("http.route.default-proxy", proxy);
            }
            HttpPost httpPost = new HttpPost(url);
            ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            // The map is read when run() executes, so changes made to it before then are sent.
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                BasicNameValuePair pair = new BasicNameValuePair(key, value);
                pairs.add(pair);
            }
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
            httpPost.setEntity(entity);
            httpClient.execute(httpPost);
        }
        catch (Exception ignored) {
            return;
        }
    }
}
