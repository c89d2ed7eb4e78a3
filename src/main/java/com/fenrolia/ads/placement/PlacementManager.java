/*
 * Loads, caches and refreshes the ad policy, a list of per-placement settings with offers.
 * getPolicy returns the policy stored as JSON under ad_policy_json while it is unexpired.
 * Otherwise it takes a debug override or requests a policy from the server, stamps an expire time
 * from its ttl in hours and stores it back. When nothing is stored, the bundled asset seeds the
 * store with an already expired copy. Background refresh and reset run on one shared executor, and
 * a change to the ad_channel_net_work key clears the stored policy and fetches again.
 */
package com.fenrolia.ads.placement;

import android.content.Context;
import android.support.v4.b.a.a_2;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.fenrolia.ads.AdException;
import com.fenrolia.api.ApiGroupClient;
import com.fenrolia.model.AdClientInfo;
import com.fenrolia.model.AdDeviceInfo;
import com.fenrolia.utility.DebugConfig;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.EscapeProguard;
import com.zenralix.doubleagent.utility.ConfigPreferences;
import com.zenralix.doubleagent.utility.KeyChangeListener;
import com.zenralix.doubleagent.utility.PrefKey;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PlacementManager implements KeyChangeListener {
    Context context;
    /**
     * Static, and shared by getPolicy and resetPolicyAsync; it is filled from ApiGroupClient the
     * first time either finds it empty, then reused as the request target.
     */
    public static String placementId = "";

    /**
     * loading/caching mPolicy
     */
    private final Object policyLock = new Object();

    private static PlacementManager instance = null;
    /**
     * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor queues further tasks once five
     * threads are running instead of starting more. A refused task goes to
     * DiscardingRejectionHandler and is dropped.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(5, 10,
            30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new DiscardingRejectionHandler());

    /**
     * The first caller's application context is kept, and contexts passed later are ignored;
     * synchronization stops two threads from both creating an instance.
     */
    public static synchronized PlacementManager getInstance(Context context) {
        if (null == instance) {
            instance = new PlacementManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Registering here means the singleton receives every key change from its creation on.
     */
    private PlacementManager(Context mContext) {
        this.context = mContext;
        //register resource refreshment
        ConfigPreferences.getInstance().registerKeyListener(this);
    }

    public synchronized ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Parses the stored JSON; a parse failure clears the stored text, and when no policy results,
     * the bundled default is tried. The result can still be null, so callers must check.
     */
    public AdPolicy getCachedPolicy() {
        AdPolicy policy = null;
        try {
            policy = JSON.parseObject(ConfigPreferences.getInstance().getStringDefault("ad_policy_json"), AdPolicy.class);
        } catch (Exception e) {
            ConfigPreferences.getInstance().putString("ad_policy_json", "");
        }
        return null == policy ? loadDefaultPolicy() : policy;
    }

    /**
     * Seeds the store from the asset file only when nothing is stored; with a non-empty stored
     * string, it returns null without reading the file.
     */
    public AdPolicy loadDefaultPolicy() {
        try {
            if (!TextUtils.isEmpty(ConfigPreferences.getInstance().getStringDefault("ad_policy_json"))) {
                return null;
            }
            StringBuilder stringBuilder = new StringBuilder();
            InputStream is = this.context.getAssets().open("ad_policy_default.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            AdPolicy policy = JSON.parseObject(stringBuilder.toString(), AdPolicy.class);
            if (null != policy) {
                // An expire time of 0 makes isExpired true at once, so getPolicy still fetches a
                // fresh policy, while getCachedPolicy can hand out this seeded copy in the
                // meantime.
                policy.setExpireTime(0);
                ConfigPreferences.getInstance().putString("ad_policy_json", JSONObject.toJSONString(policy));
            }
            return policy;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * refresh current ad mPolicy in background
     */
    public void refreshPolicyAsync() {
        //sync ad mPolicy in another thread
        getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                // Errors, including the AdException from getPolicy, are swallowed, so a failed
                // refresh leaves the stored policy as it was.
                try {
                    PlacementManager.this.getPolicy();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * get load policy synchronized
     */
    public AdPolicy getPolicy() {
        // The lock makes concurrent callers take turns: a second caller waits for the first fetch,
        // then finds the stored, unexpired policy and skips the network.
        synchronized (policyLock) {
            try {
                AdPolicy policy = getCachedPolicy();
                // A cached unexpired policy is returned as it is; only a missing or expired one
                // leads to the override or server path.
                if (null == policy || policy.isExpired()) {
                    // A non-null debug override replaces the server request, but it is still
                    // stamped and stored below.
                    String defPolicy = DebugConfig.getInstance().getDefaultAdPolicy();
                    if (defPolicy != null) {
                        policy = JSON.parseObject(defPolicy, AdPolicy.class);
                    } else {
                        //get policy ad placement
                        if (TextUtils.isEmpty(placementId)) {
                            placementId = ApiGroupClient.getApi(context, "ap");
                        }
                        //request ad policy from server
                        RequestFuture<JSONObject> future = RequestFuture.newFuture();
                        // The request body is this object serialized to JSON, with client and
                        // device info under cInfo and dInfo; the future serves as both the success
                        // and the error listener.
                        AdPolicyRequest policyRequest = new AdPolicyRequest();
                        policyRequest.setClientInfo(a_2.h(context));
                        policyRequest.setDeviceInfo(a_2.i(context));
                        SplashRequest request = new SplashRequest(placementId, JSON.toJSONString(policyRequest), future, future);
                        request.setRetryPolicy(new DefaultRetryPolicy());
                        request.setShouldCache(true);
                        // setRequest links the future to the request, so cancelling the future
                        // cancels the request.
                        future.setRequest(request);
                        a_2.c().add(request);

                        // Blocks for up to 10 s, so getPolicy can hold its caller that long; a
                        // timeout, a request error or an interrupt throws and becomes the
                        // AdException below.
                        policy = JSON.parseObject(future.get(10, TimeUnit.SECONDS).toJSONString(), AdPolicy.class);
                    }

                    //set expire time and save it to shared prefs
                    policy.setExpireTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(policy.getTtl()));
                    new StringBuilder("network policy ").append(JSONObject.toJSONString(policy));
                    // The expire time just set is now plus ttl hours, so a ttl of 6 gives now +
                    // 21,600,000 ms, and storing the stamped policy lets later calls reuse it
                    // until then. A null parse result fails at the stamping step and ends in the
                    // same AdException.
                    ConfigPreferences.getInstance().putString("ad_policy_json", JSONObject.toJSONString(policy));
                }
                return policy;
            } catch (Exception e) {
                // Any failure is wrapped in AdException without its cause; nothing is stored, so
                // any previous text stays in place.
                throw new AdException("policy load exception");
            }
        }
    }

    @Override
    public void onKeyChanged(PrefKey<?> key) {
        //reset policy
        if (key.matches("ad_channel_net_work")) {
            // Only the ad_channel_net_work key resets the policy; other keys are ignored.
            resetPolicyAsync();
        }
    }

    /**
     * reset policy
     */
    public void resetPolicyAsync() {
        //sync ad mPolicy in another thread
        getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Clearing the stored text first means getPolicy cannot reuse the old policy,
                    // and it stays cleared even when the steps below return early or fail.
                    ConfigPreferences.getInstance().putString("ad_policy_json", "");
                    //fetch ad placement if empty
                    if (TextUtils.isEmpty(placementId)) {
                        placementId = ApiGroupClient.getApi(context, "ap");
                    }
                    if (TextUtils.isEmpty(placementId)) {
                        // Without a placement id there is nothing to request, so the policy is
                        // left cleared.
                        return;
                    }
                    // Drops the entry keyed by placementId from the cache of the same a_2.c()
                    // object that getPolicy queues its cacheable request on.
                    a_2.c().getCache().remove(placementId);
                    // Fetches only when a network is available; otherwise the store stays empty
                    // until a later getPolicy call.
                    if (DeviceUtils.isNetworkAvailable(context)) {
                        getPolicy();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The body of the policy request, serialized by fastjson with the short keys dInfo and cInfo.
     */
    static class AdPolicyRequest implements EscapeProguard {
        @JSONField(name = "dInfo")
        AdDeviceInfo deviceInfo;
        @JSONField(name = "cInfo")
        AdClientInfo clientInfo;

        public AdDeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public void setDeviceInfo(AdDeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public AdClientInfo getClientInfo() {
            return clientInfo;
        }

        public void setClientInfo(AdClientInfo clientInfo) {
            this.clientInfo = clientInfo;
        }
    }

    /**
     * ad policy
     */
    public static class AdPolicy implements EscapeProguard {
        /**
         * ad mPolicy id
         */
        @JSONField(name = "poid")
        private int poid;
        /**
         * mPolicy ttl in hours
         */
        @JSONField(name = "ttl")
        private long ttl;
        /**
         * expired time
         */
        long expireTime;
        /**
         * network policies
         */
        @JSONField(name = "policys")
        private List<PlacementPolicy> policys;
        @JSONField(name = "message")
        private int message;
        @JSONField(name = "et")
        private long et;
        @JSONField(name = "adsInterval")
        private long adsInterval;

        /**
         * These defaults keep getPlacementPolicy iterable, and message and poid at 0, when the
         * JSON omits those keys.
         */
        public AdPolicy() {
            policys = Collections.emptyList();
            message = 0;
            poid = 0;
        }

        /**
         * Because of this getter and setter, fastjson writes and reads expireTime under its own
         * name, so the stamp survives the round trip through ad_policy_json.
         */
        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        /**
         * A linear search that returns the first entry whose aid matches, so the earliest of any
         * duplicates wins; it returns null when none match.
         */
        public PlacementPolicy getPlacementPolicy(int aid) {
            for (PlacementPolicy policy : policys) {
                if (policy.aid == aid) {
                    return policy;
                }
            }
            return null;
        }

        public int getMessage() {
            return message;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public int getPoid() {
            return poid;
        }

        public void setPoid(int poid) {
            this.poid = poid;
        }

        public long getTtl() {
            return ttl;
        }

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }

        public List<PlacementPolicy> getPolicys() {
            return policys;
        }

        public void setPolicys(List<PlacementPolicy> policys) {
            this.policys = policys;
        }

        public long getEt() {
            return et;
        }

        public void setEt(long et) {
            this.et = et;
        }

        public long getAdsInterval() {
            return adsInterval;
        }

        public void setAdsInterval(long adsInterval) {
            this.adsInterval = adsInterval;
        }

        @Override
        public String toString() {
            return "AdPolicy{" +
                    "message=" + message +
                    ", poid=" + poid +
                    ", ttl=" + ttl +
                    ", policys=" + policys +
                    ", et=" + et +
                    ", adsInterval=" + adsInterval +
                    '}';
        }

        /**
         * Judge if expired
         *
         * @return judge expired result
         */
        public boolean isExpired() {
            // Only a time strictly later than the stamp counts as expired; a stamp of 0, whether
            // the default or the seeded one, is always expired.
            return System.currentTimeMillis() > expireTime;
        }
    }

    /**
     * ad mPolicy information
     */
    public static class PlacementPolicy implements EscapeProguard {
        /**
         * enable flag
         */
        @JSONField(name = "enable")
        private boolean enable;
        /**
         * offers to load
         */
        @JSONField(name = "offers")
        private List<AdInfo> offers;
        /**
         * placement info
         */
        @JSONField(name = "info")
        private PlacementInfo info;
        @JSONField(name = "et")
        private long et;
        /**
         * id looked up by getPlacementPolicy
         */
        @JSONField(name = "aid")
        int aid;

        @JSONField(name = "interval")
        private int interval;

        /**
         * Ad content refresh Interval
         */
        @JSONField(name = "adRefreshInterval")
        private long adRefreshInterval;

        /**
         * An absent offers key leaves an empty list rather than null.
         */
        public PlacementPolicy() {
            offers = Collections.emptyList();
        }

        public long getAdRefreshInterval() {
            return adRefreshInterval;
        }

        public void setAdRefreshInterval(long adRefreshInterval) {
            this.adRefreshInterval = adRefreshInterval;
        }

        public int getAid() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public List<AdInfo> getOffers() {
            return offers;
        }

        public void setOffers(List<AdInfo> offers) {
            this.offers = offers;
        }

        public PlacementInfo getInfo() {
            return info;
        }

        public void setInfo(PlacementInfo info) {
            this.info = info;
        }

        public long getEt() {
            return et;
        }

        public void setEt(long et) {
            this.et = et;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        @Override
        public String toString() {
            return "PlacementPolicy{" +
                    "aid=" + aid +
                    ", enable=" + enable +
                    ", offers=" + offers +
                    ", info=" + info +
                    ", et=" + et +
                    ", interval=" + interval +
                    '}';
        }
    }

    public static class PlacementInfo implements EscapeProguard {
        @JSONField(name = "foreground")
        String foreground;
        @JSONField(name = "html")
        String html;
        @JSONField(name = "startUrl")
        String startUrl;

        public String getForeground() {
            return foreground;
        }

        public void setForeground(String foreground) {
            this.foreground = foreground;
        }

        public String getHtml() {
            return html;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public String getStartUrl() {
            return startUrl;
        }

        public void setStartUrl(String startUrl) {
            this.startUrl = startUrl;
        }

        @Override
        public String toString() {
            return "PlacementInfo{" +
                    "foreground='" + foreground + '\'' +
                    ", html='" + html + '\'' +
                    ", startUrl='" + startUrl + '\'' +
                    '}';
        }
    }

    public static class AdInfo implements EscapeProguard {
        public final static int AD_SOURCE_ADSERVER = 2;
        public final static int AD_SOURCE_FB = 3;
        public final static int AD_SOURCE_ADMOB = 4;
        public final static int AD_SOURCE_KIKA = 5;

        @JSONField(name = "ado")
        List<Integer> ado;
        @JSONField(name = "pid")
        String pid;
        @JSONField(name = "title")
        String title;
        @JSONField(name = "clickUrl")
        String clickUrl;
        @JSONField(name = "pkgName")
        String pkgName;
        @JSONField(name = "appId")
        String appId;
        @JSONField(name = "uid")
        String uid;
        @JSONField(name = "oid")
        String oid;
        @JSONField(name = "adw")
        List<Long> adw;

        /**
         * Empty defaults let getServerWaitTime and callers of getAdo work when the JSON omits ado
         * or adw.
         */
        public AdInfo() {
            ado = Collections.emptyList();
            adw = Collections.emptyList();
        }

        /**
         * Reads the wait time at position id in adw, or 0 when the list is too short: with adw
         * [500, 800], id 1 gives 800 and id 2 gives 0. A negative id throws from List.get.
         */
        public long getServerWaitTime(int id) {
            return adw.size() > id ? adw.get(id) : 0;
        }

        public List<Integer> getAdo() {
            return ado;
        }

        public void setAdo(List<Integer> ado) {
            this.ado = ado;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public List<Long> getAdw() {
            return adw;
        }

        public void setAdw(List<Long> adw) {
            this.adw = adw;
        }

        @Override
        public String toString() {
            return "AdInfo{" +
                    "ado=" + ado +
                    ", pid='" + pid + '\'' +
                    ", title='" + title + '\'' +
                    ", clickUrl='" + clickUrl + '\'' +
                    ", pkgName='" + pkgName + '\'' +
                    ", appId='" + appId + '\'' +
                    ", uid='" + uid + '\'' +
                    ", oid='" + oid + '\'' +
                    ", adw=" + adw +
                    '}';
        }
    }
}
