package com.fenrolia.ads;

import android.content.Context;
import android.support.v4.b.a.a_2;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.api.ApiGroupClient;
import com.fenrolia.utility.EscapeProguard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fills the AdQueue from the app's own ad server (API "ad"): a JSON POST of {"dInfo", "cInfo"} that
 * answers {"ads": [AdItem, ...]}. One request runs at a time, on its own thread.
 */
public final class AdProducer {
    private final Context context;
    private final AdQueue queue;
    private final AtomicBoolean loading = new AtomicBoolean();

    public AdProducer(Context context, AdQueue queue) {
        this.context = context;
        this.queue = queue;
    }

    /** Starts a request unless one is running, and returns at once. */
    public final void produce() {
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        new Thread("ad_producer") {
            @Override
            public void run() {
                try {
                    fetch();
                } finally {
                    loading.set(false);
                }
            }
        }.start();
    }

    private void fetch() {
        String url = ApiGroupClient.getApi(context, "ad");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Map<String, Object> body = new HashMap<>();
            body.put("dInfo", a_2.i(context));
            body.put("cInfo", a_2.h(context));
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            AdRequest request = new AdRequest(url, JSON.toJSONString(body), future, future);
            future.setRequest(request);
            a_2.c().add(request);
            List<AdItem> items = JSON.parseArray(future.get(10, TimeUnit.SECONDS).getString("ads"), AdItem.class);
            if (items != null) {
                for (AdItem item : items) {
                    if (!item.isExpired()) {
                        queue.put(item);
                    }
                }
            }
        } catch (ExecutionException e) {
            EventReporter.trackAdServerFailure(url, e.getCause() instanceof VolleyError ? (VolleyError) e.getCause() : new VolleyError(e));
        } catch (Exception e) {
            EventReporter.trackAdServerFailure(url, new VolleyError(e));
        }
    }

    /**
     * One ad of the own server: an app ("pn" package) with its title, description, icon, banner image
     * and size, call-to-action text, click URL and rating. "ort" is when the server offered it and
     * "et" when it expires (epoch ms, 0 for never).
     */
    public static final class AdItem implements EscapeProguard {
        public String aid;
        public String title;
        public String asd;
        public String iconUrl;
        public String banner;
        public int bw;
        public int bh;
        public String cbtn;
        public String curl;
        public String pn;
        public String rating;
        public long ort;
        public long et;

        public String getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getAsd() {
            return asd;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getBanner() {
            return banner;
        }

        public int getBw() {
            return bw;
        }

        public int getBh() {
            return bh;
        }

        public String getCbtn() {
            return cbtn;
        }

        public String getCurl() {
            return curl;
        }

        public String getPn() {
            return pn;
        }

        public String getRating() {
            return rating;
        }

        public long getOrt() {
            return ort;
        }

        @JSONField(serialize = false)
        public boolean isExpired() {
            return et > 0 && System.currentTimeMillis() > et;
        }
    }
}
