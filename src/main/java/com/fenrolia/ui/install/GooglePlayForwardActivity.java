/*
 * Forwards an app install click to the store app while showing a progress screen. When the store
 * app is installed and the click url is already a market url, it is opened at once. Otherwise
 * AdUrlLoader resolves the click url while a progress bar animates for the timeout, and onResult
 * opens the resolved uri only if it is a market url for this package with a referrer, else a plain
 * details uri. If the progress ends first, a toast is shown and the activity finishes; after a
 * successful launch, finishing waits until onPause.
 */
package com.fenrolia.ui.install;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrolia.DAApp;
import com.fenrolia.activity.BaseActivity;
import com.fenrolia.ads.AdUrlCallback;
import com.fenrolia.ads.AdUrlLoader;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.model.RecordInfo;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.MarketHelper;

public class GooglePlayForwardActivity
  extends BaseActivity
  implements Animator.AnimatorListener, AdUrlCallback
{
  private String clickUrl;
  /**
   * Set only after the store activity starts, and consumed by onPause so the activity finishes
   * once it leaves the foreground.
   */
  private boolean finishPending;
  /**
   * Set at the start of openStore; once true, the end of the progress no longer counts as a
   * timeout.
   */
  private boolean forwarded;
  private MarketHelper helper;
  private String packageLabel;
  private String packageName;
  private Animator progressAnimator;
  private ProgressBar progressBar;
  private RecordInfo recordInfo;
  
  public static void start(Context context, String packageLabel, String iconUrl, String clickUrl, RecordInfo recordInfo)
  {
    Intent intent = new Intent(context, GooglePlayForwardActivity.class);
    intent.addFlags(536870912);
    intent.addFlags(268435456);
    intent.putExtra("extra_icon_url", iconUrl);
    intent.putExtra("extra_package_label", packageLabel);
    // No "extra_time_out" extra is added, so onCreate falls back to 15000 ms.
    intent.putExtra("extra_source_type", -1);
    intent.putExtra("extra_record_info", recordInfo);
    intent.putExtra("extra_click_url", clickUrl);
    intent.putExtra("extra_install_type", 1);
    context.startActivity(intent);
    // The transition is suppressed only when the caller is an Activity.
    if ((context instanceof Activity)) {
      ((Activity)context).overridePendingTransition(0, 0);
    }
  }
  
  @Override
  public void finish()
  {
    super.finish();
    // Called after super.finish so the closing transition is also suppressed.
    overridePendingTransition(0, 0);
  }
  
  @Override
  public void onAnimationCancel(Animator animator) {}
  
  @Override
  public void onAnimationEnd(Animator animator)
  {
    // The animator ends either at its full duration or when onPause calls end, so leaving the
    // screen before a result arrives also shows the toast and finishes.
    if ((!this.forwarded) && (!isFinishing()))
    {
      Toast.makeText(this, 2131034196, 0).show();
      finish();
    }
  }
  
  @Override
  public void onAnimationRepeat(Animator animator) {}
  
  @Override
  public void onAnimationStart(Animator animator) {}
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903069);
    this.helper = MarketHelper.getInstance();
    this.progressBar = ((ProgressBar)findViewById(2131493003));
    TextView messageView = (TextView)findViewById(2131493004);
    Intent intent = getIntent();
    intent.getStringExtra("extra_icon_url");
    this.clickUrl = intent.getStringExtra("extra_click_url");
    this.recordInfo = ((RecordInfo)intent.getParcelableExtra("extra_record_info"));
    // The same value sets the progress duration and the loader timeout.
    long timeout = intent.getLongExtra("extra_time_out", 15000L);
    intent.getIntExtra("extra_install_type", 1);
    // recordInfo must be present, since its package name is read here without a check.
    this.packageName = this.recordInfo.getPkgName();
    this.packageLabel = getIntent().getStringExtra("extra_package_label");
    this.progressBar.setMax(10000);
    // The bar runs from 0 to its max of 10000; the decelerate factor of 4 fills most of it early
    // and slows near the end.
    this.progressAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", new int[] { 0, 10000 });
    this.progressAnimator.setInterpolator(new DecelerateInterpolator(4.0F));
    this.progressAnimator.addListener(this);
    this.progressAnimator.setDuration(timeout);
    if (this.helper.isVendingInstalled())
    {
      // A click url that is already a market url skips resolving and the progress animation.
      if (AdUrlLoader.isMarketUrl(this.clickUrl))
      {
        openStore(Uri.parse(this.clickUrl));
      }
      else
      {
        // resolve the click url to its market link while the progress runs
        AdUrlLoader adUrlLoader = new AdUrlLoader(this);
        adUrlLoader.setTimeout(timeout);
        adUrlLoader.loadAd(this.clickUrl, this.packageName, this.recordInfo.getAppId(), this);
        this.progressAnimator.start();
        messageView.setText(getString(2131034194, new Object[] { this.packageLabel }));
      }
    }
    else
    {
      // Without the store app, a details uri for the package is opened, and openStore sets no
      // target package.
      openStore(Uri.parse("market://details?id=" + this.packageName));
    }
  }
  
  @Override
  protected void onPause()
  {
    if (this.progressAnimator.isRunning()) {
      // end jumps to the final value and calls onAnimationEnd synchronously.
      this.progressAnimator.end();
    }
    if (this.forwarded) {
      this.progressBar.setProgress(10000);
    }
    super.onPause();
    if (this.finishPending)
    {
      // The flag is cleared before finishing so the deferred finish runs once.
      this.finishPending = false;
      finish();
    }
  }
  
  @Override
  public final void onResult(boolean success, Uri uri)
  {
    // A result that arrives after the activity has started finishing, as after a timeout, is
    // ignored.
    if (isFinishing()) {
      return;
    }
    Object[] args = new Object[2];
    args[0] = Boolean.valueOf(success);
    args[1] = uri;
    boolean isMarketUrl = AdUrlLoader.isMarketUrl(uri.toString());
    String referrer = null;
    boolean valid = true;
    try
    {
      UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(uri.toString());
      String id = sanitizer.getValue("id");
      referrer = sanitizer.getValue("referrer");
      // The result is valid only for a successful market url whose id parameter equals
      // packageName; an exception while parsing also makes it invalid.
      if ((!success) || (!isMarketUrl) || (!TextUtils.equals(id, this.packageName))) {
        valid = false;
      }
    }
    catch (Exception e)
    {
      valid = false;
    }
    if ((!TextUtils.isEmpty(referrer)) && (valid)) {
      openStore(uri);
    } else {
      openStore(Uri.parse("market://details?id=" + this.packageName));
    }
  }
  
  private void openStore(Uri uri)
  {
    try
    {
      // Set before anything that can throw, so it stays true even if the launch fails.
      this.forwarded = true;
      EventReporter.trackGooglePlayDetailsOpen(this.packageName, DeviceUtils.hasAccountTypes(DAApp.getInstance(), new String[] { "com.google" })[0], "standard-install");
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.addFlags(268435456);
      // With the store app installed, the view intent is pinned to its package, so only that app
      // can handle the uri.
      if (this.helper.isVendingInstalled()) {
        intent.setPackage("com.android.vending");
      }
      intent.setData(uri);
      startActivity(intent);
      // Reached only when startActivity did not throw; on failure a toast is shown and the
      // activity stays open.
      this.finishPending = true;
      return;
    }
    catch (Exception e)
    {
      Toast.makeText(this, getString(2131034167, new Object[] { getString(2131034222) }), 1).show();
    }
  }
}
