/*
 * Hosts the home screen: a RecyclerView fed by HomeAdapter, a toolbar menu popup, and a presenter
 * that loads ads and recommendations and reports back through HomeCallback. Package events from
 * the process manager listener are posted to the static mainHandler and reach presenter.search on
 * the main looper. The presenter exists only after an account button has set has_open_application,
 * so every lifecycle call checks it for null. onDestroy undoes the registrations made in onCreate
 * and by the adapter, and cancels pending image loads.
 */
package com.fenrolia.ui.home;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenrolia.activity.BaseActivity;
import com.fenrolia.ads.AdEventReporter;
import com.fenrolia.ads.nativead.AdTracker;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ui.RatingGuideActivity;
import com.fenrolia.ui.callbacks.EmptyServiceCallback;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.RtlUtils;
import com.fenrolia.utility.SystemPropertyUtils;
import com.fenrolia.widgets.HomePopView;
import com.fenrolia.widgets.HomePopView.HomePopupClickListener;
import com.fenrolia.ads.nativead.AdBase;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.zenralix.doubleagent.service.ProcessManagerService;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements Handler.Callback, HomeCallback {
    private Toolbar toolbar;
    HomeLifecycle presenter;
    private HomeAdapter adapter;
    SearchViewHolder searchHolder;
    /**
     * Static and reassigned by each onCreate, so it targets the most recently created instance;
     * onDestroy sets it to null, and HomeActivity$2 posts only while it is non-null.
     */
    static Handler mainHandler;
    /**
     * Shared with HomeAdapter, which adds adConfig as a tracker on each app ad and adLoader as the
     * listener of each recommended ad.
     */
    AdTracker adConfig = new AdTracker();
    /**
     * Image loads started while binding recommended ads; onDestroy cancels all of them.
     */
    List<com.android.volley.toolbox.ImageLoader.ImageContainer> pendingRequests = new ArrayList<>();
    /**
     * Width in pixels that HomeAdapter uses to size the ad media area; set once in onCreate as the
     * screen width minus 100 dp.
     */
    int adWidth;
    AdEventReporter adLoader = new AdEventReporter();
    private HomePopupClickListener popupClickListener = new HomeActivity$1(this);
    private EmptyServiceCallback messageListener = new HomeActivity$2(this);
    View.OnFocusChangeListener searchFocusListener = new HomeActivity$3(this);
    TextView.OnEditorActionListener searchEditorListener = new HomeActivity$4(this);
    public View.OnClickListener searchClickListener = new HomeActivity$5(this);
    public View.OnClickListener menuClickListener = new HomeActivity$6(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 17 the content is padded down by the system status bar height and two window
        // flags are set; this runs before setContentView.
        if (Build.VERSION.SDK_INT < 17) {
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            contentView.setPadding(0, getResources().getDimensionPixelSize(resourceId), 0, 0);
            getWindow().addFlags(256);
            getWindow().addFlags(512);
        }
        setContentView(2130903070);
        toolbar = (Toolbar) findViewById(2131493184);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().show();
        // Passing this as the callback makes every message run handleMessage on the main looper.
        mainHandler = new Handler(getMainLooper(), this);
        // Example: a 1080 px wide screen at density 3 gives 1080 - 300 = 780 px.
        adWidth = (int) (getResources().getDisplayMetrics().widthPixels - DeviceUtils.dpToPx(this, 100.0F));
        RecyclerView recyclerView = (RecyclerView) findViewById(2131493006);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeAdapter(this, this);
        recyclerView.setAdapter(adapter);
        EventReporter.trackScreen("event_home_show");
        // Counts home screen launches; a stored 4 becomes 5.
        int cnt = ConfigPreferences.getInstance().getIntDefault("homepage_launch_count");
        ConfigPreferences.getInstance().putInt("homepage_launch_count", ++cnt);
        applyWindowBackground();
        ProcessManagerService.getInstance(getApplicationContext()).getPackageManager().addListener(messageListener);
        // Ad loading starts only after an account button has been clicked once; the optional
        // key_source extra is passed to the presenter, otherwise an empty source.
        if (ConfigPreferences.getInstance().getBooleanDefault("has_open_application")) {
            Intent intent = this.getIntent();
            String source = "";
            if (intent != null && intent.hasExtra("key_source")) {
                source = intent.getStringExtra("key_source");
            }
            presenter = new HomeAdManager(this.getApplicationContext(), this,source);
            presenter.start();
        }
        // This counter grows on each launch until has_shown_rating is set.
        if (!ConfigPreferences.getInstance().getBooleanDefault("has_shown_rating")) {
            ConfigPreferences.getInstance().putLong("opened_app_enter_parallel_space_number", ConfigPreferences.getInstance().getLongDefault("opened_app_enter_parallel_space_number") + 1L);
        }
    }

    @Override
    public final void openRatingGuide() {
        startActivity(new Intent(this, RatingGuideActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventReporter.trackScreen("event_home_back");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558400, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == 2131493191) {
            EventReporter.trackDeviceInfo("event_on_click_menu");
            HomePopView view = new HomePopView(this);
            view.setPopupClickListener(popupClickListener);
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // When the visible frame reports no top inset, the status bar height is taken from the
            // system dimen, or from an app dimen if that is missing or zero.
            if (rect.top <= 0) {
                final int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = 0;
                Resources resources = getResources();
                if (resourceId > 0) {
                    statusBarHeight = resources.getDimensionPixelSize(resourceId);
                }
                int _statusBarHeight = statusBarHeight;
                if (statusBarHeight == 0) {
                    _statusBarHeight = this.getResources().getDimensionPixelSize(2131165321);
                }
                rect.top = _statusBarHeight;
            }
            // The popup sits 4 dp above the toolbar's bottom edge; e.g. top 72, toolbar 168 and 4
            // dp = 12 px give 228.
            int yOffset = rect.top + toolbar.getHeight() - DeviceUtils.dpToPx(this, 4);
            int gravity = DeviceUtils.isRtl() ? 51 : 53;
            view.showAtLocation(toolbar, gravity, DeviceUtils.dpToPx(this, 4), yOffset);
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    @Override
    public final void onAdsLoaded(List<AdBase> ads) {
        // An empty list leaves the adapter's previous list in place; recommendations below follow
        // the same rule.
        if (ads.size() > 0) {
            adapter.setAppList(ads);
        }

    }

    @Override
    public final void onRecommendsLoaded(List<NativeAdBase> ads) {
        if (ads.size() > 0) {
            adapter.setRecommendList(ads);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
        // Drops any queued package messages and nulls the shared handler so HomeActivity$2 stops
        // posting to it.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        ProcessManagerService.getInstance(getApplicationContext()).getPackageManager().removeListener(messageListener);
        RtlUtils.cancelRequests(pendingRequests);
        // The adapter attached these listeners to the search box; clearing them and the fields
        // drops the box's references to this activity's listeners.
        if (searchHolder != null && searchHolder.searchInput != null) {
            searchHolder.searchInput.setOnFocusChangeListener(null);
            searchHolder.searchInput.setOnEditorActionListener(null);
        }
        searchFocusListener = null;
        searchEditorListener = null;
        String manufacturer = SystemPropertyUtils.getProperty("ro.product.manufacturer");
        if (!TextUtils.isEmpty(manufacturer) && "lge".equalsIgnoreCase(manufacturer)) {
            // Release the static BubblePopupHelper instance on LG devices
            try {
                // Reflection failures are swallowed, so a missing class or field does not
                // interrupt destruction.
                Class bubbleClass = Class.forName("android.widget.BubblePopupHelper");
                if (bubbleClass != null) {
                    Field field = bubbleClass.getDeclaredField("sHelper");
                    field.setAccessible(true);
                    field.set(null, null);
                }
            } catch (Throwable t) {
            }
        }
        if (this != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService("input_method");
            if (inputMethodManager != null) {
                // Clear the input method manager's references to this activity's views
                String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
                int count = fieldNames.length;

                // Each of the three fields is nulled only when it holds a view of this activity; a
                // view from another context ends the loop and onDestroy at once, leaving later
                // fields as they are.
                for (int i = 0; i < count; ++i) {
                    String param = fieldNames[i];

                    try {
                        Field field = inputMethodManager.getClass().getDeclaredField(param);
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }

                        Object obj = field.get(inputMethodManager);
                        if (obj != null && obj instanceof View) {
                            if (((View) obj).getContext() != this) {
                                return;
                            }
                            field.set(inputMethodManager, null);
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        }

    }

    @Override
    public final void launchActivity(Class clazz) {
        // Every screen opened this way gets the same added flag and no extras.
        startActivity((new Intent(this, clazz)).addFlags(536870912));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }

    }

    @Override
    public boolean handleMessage(Message mgs) {
        // Only message 1001 from HomeActivity$2 is handled, and only while the presenter exists
        // and the activity is not finishing; the package name travels in obj.
        if (mgs.what == 1001 && presenter != null && !isFinishing()) {
            presenter.search((String) mgs.obj);
            return true;
        } else {
            return false;
        }
    }
}
