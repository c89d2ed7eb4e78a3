package com.fenrolia.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.fenrolia.R;
import com.fenrolia.receiver.NotificationOnClickReceiver;
import com.fenrolia.ui.upgrade.UpgradeDialogListener;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * View, image, link and upgrade helpers; its one instance times clone launches.
 */
public final class RtlUtils {
    private static Context appContext;
    private final Map<String, Long> launchTimes = new ConcurrentHashMap<>();

    RtlUtils() {
    }

    public static RtlUtils getInstance() {
        return ListenerHolder.instance;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Notes when the launch of a clone of the package began.
     */
    public final void recordLaunch(String packageName) {
        if (packageName != null) {
            launchTimes.put(packageName, SystemClock.elapsedRealtime());
        }
    }

    public final boolean hasLaunchCost(String packageName) {
        return packageName != null && launchTimes.containsKey(packageName);
    }

    /**
     * Milliseconds from recordLaunch until now; the record is used up.
     */
    public final long getLaunchCost(String packageName) {
        Long start = launchTimes.remove(packageName);
        return start == null ? 0 : SystemClock.elapsedRealtime() - start;
    }

    public static float dpToPx(float dp) {
        Resources resources = appContext != null ? appContext.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static boolean isRtl(Context context) {
        return Build.VERSION.SDK_INT >= 17 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Runs the action once, just before the view is next drawn, when it has its size.
     */
    public static void runAfterLayout(View view, Runnable action) {
        view.getViewTreeObserver().addOnPreDrawListener(new RunOnPreDraw(view, action));
    }

    public static void post(View view, Runnable action) {
        view.post(action);
    }

    public static ImageContainer loadImage(ImageView view, String url) {
        view.setTag(url);
        return android.support.v4.b.a.a_2.d().get(url, new VolleyImageListener(view));
    }

    /**
     * Shows the placeholder until the image has come.
     */
    public static ImageContainer loadImage(ImageView view, String url, int placeholderId) {
        view.setImageResource(placeholderId);
        return loadImage(view, url);
    }

    public static void addPendingRequest(List<ImageContainer> requests, ImageContainer request) {
        if (request != null) {
            requests.add(request);
        }
    }

    public static void cancelRequests(List<ImageContainer> requests) {
        for (ImageContainer request : requests) {
            request.cancelRequest();
        }
        requests.clear();
    }

    public static void getRectOnScreen(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Opens the address in a browser; without one nothing happens.
     */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String joinToString(Set<String> values) {
        return values == null ? "" : TextUtils.join(",", values);
    }

    /**
     * The new version's description with an install button, which opens the store; a forced upgrade
     * can be neither declined nor cancelled.
     */
    public static void showUpgradeDialog(Activity activity, int versionCode, String description, final UpgradeDialogListener listener, boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.upgrade_title)
                .setMessage(description)
                .setCancelable(!force)
                .setPositiveButton(R.string.upgrade_install, new MarketInstallListener(force, listener, activity))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                });
        if (!force) {
            builder.setNegativeButton(R.string.upgrade_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    listener.onDismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * A notification of the new version; a tap opens this app's store page through
     * NotificationOnClickReceiver.
     */
    public static void showUpgradeNotification(Context context, String versionName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = "upgrade";
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(channel, context.getString(R.string.upgrade_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent tap = new Intent(context, NotificationOnClickReceiver.class).putExtra("realIntent", store);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, tap, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(1, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.DualApp_icon)
                .setContentTitle(context.getString(R.string.upgrade_notification_title, versionName))
                .setContentText(context.getString(R.string.upgrade_notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
