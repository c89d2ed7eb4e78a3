/*
 * Answers questions about the com.android.vending store app and builds intents that open store
 * pages, through one instance bound to the application context. canResolveMarket builds a details
 * intent for this app's own package and asks the package manager whether anything handles it.
 * showUnavailableToast shows its warning only when nothing does.
 */
package com.fenrolia.utility;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.zenralix.doubleagent.service.ProcessManagerService;

import java.util.Locale;

public final class MarketHelper {
    private Context context;
    private static MarketHelper instance;

    private MarketHelper(Context context) {
        new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public static synchronized MarketHelper getInstance() {
        if (instance == null) {
            instance = new MarketHelper(DAApp.getInstance());
        }
        return instance;
    }

    public final boolean isVendingInstalled() {
        try {
            if (this.context.getPackageManager().getPackageInfo("com.android.vending", 0) != null) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the ProcessManagerService account service for com.google accounts under the current
     * DAApp user; a null or empty result means none.
     */
    public final boolean hasGoogleAccount() {
        Account[] accounts = ProcessManagerService.getInstance(this.context).getAccountService()
                .getAccountsByType(DAApp.getInstance().getUserId(), "com.google");
        if (accounts == null || accounts.length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * When the store app is installed, pinning the intent to its package sends the intent straight
     * there rather than to any other handler of the URI.
     */
    public static Intent createViewIntent(Uri uri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (getInstance().isVendingInstalled()) {
            intent.setPackage("com.android.vending");
        }
        intent.setData(uri);
        return intent;
    }

    public static Uri buildMarketUri(String pkg) {
        return Uri.parse(String.format(Locale.getDefault(), "market://details?id=%s", new Object[]{pkg}));
    }

    public final void showUnavailableToast() {
        if (!canResolveMarket()) {
            Toast.makeText(this.context, R.string.market_fail, 0).show();
        }
    }

    public final boolean canResolveMarket() {
        boolean canResolve = false;
        try {
            Intent createViewIntent = createViewIntent(buildMarketUri(this.context.getPackageName()));
            // Any exception here is treated as unresolvable, so the method returns false.
            if (this.context.getPackageManager().resolveActivity(createViewIntent, 0) != null) {
                canResolve = true;
            }
        } catch (Exception e) {
        }
        return canResolve;
    }
}
