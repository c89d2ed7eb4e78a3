package com.zenralix.doubleagent.client;

import ref.android.app.NotificationBuilderRef;
import ref.android.app.NotificationRef;
import ref.android.graphics.drawable.IconRef;
import ref.android.widget.RemoteViewsActionRef;
import ref.android.widget.RemoteViewsRef;
import ref.android.widget.SetOnClickPendingIntentLegacyRef;
import ref.android.widget.SetOnClickPendingIntentRef;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RemoteViews;

import com.media.sound.AccountStore;
import com.zenralix.doubleagent.client.hook.policy.PackageWhitelist;
import com.zenralix.doubleagent.config.DeviceUtils;
import com.zenralix.doubleagent.service.PendingIntentData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Rewrites notifications posted by a guest package so the host can show them: icons and click
 * intents are redirected, and custom layouts are either rasterized into host-owned bitmaps or
 * wrapped in a host layout.
 */
public final class NotificationRebuilder {

    /**
     * Built on the first call that has clickable regions and shared by every later rebuild. Ten
     * slots, resolved by name from the host package, so at most ten clickable areas survive
     * rendering.
     */
    private static ItemIds[] itemIdCache = null;

    /**
     * Mutates and returns the same instance. Clearing defaults matters as much as clearing the
     * fields: a leftover DEFAULT_SOUND, DEFAULT_VIBRATE or DEFAULT_LIGHTS bit would bring the
     * alert back.
     */
    public static Notification stripAlerts(Notification notification) {
        if (Build.VERSION.SDK_INT >= 21) {
            notification.audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
        }
        notification.audioStreamType = -1;
        notification.ledARGB = 0;
        notification.ledOffMS = 0;
        notification.ledOnMS = 0;
        notification.flags = notification.flags & ~Notification.FLAG_SHOW_LIGHTS;
        notification.sound = null;
        notification.vibrate = null;
        notification.defaults = 0;
        return notification;
    }

    /**
     * The public version gets the same package, id and tag, so its click intents are keyed the
     * same way as the main notification's.
     */
    public static Notification rebuildNotification(Context context, String pkg, int id, String tag, Notification notification, boolean compatible) {
        notification = rebuildNotificationInternal(context, pkg, id, tag, notification, compatible);
        if (Build.VERSION.SDK_INT >= 21) {
            if (notification.publicVersion != null) {
                notification.publicVersion = rebuildNotificationInternal(context, pkg, id, tag, notification.publicVersion, compatible);
            }
        }
        return notification;
    }

    /**
     * Order matters. Views are re-rendered first and their click intents rewritten last, so the
     * rewrite reaches the actions inside the newly built containers.
     */
    private static Notification rebuildNotificationInternal(Context context, final String pkg, final int id, String tag, Notification notification, boolean compatible) {
        final int doubleAgentUid = ClientProxy.getInstance().getPackageUid(pkg);
        notification.icon = doubleAgentUid;
        // On these releases a nonzero icon with no contentView is reset to 0.
        if (Build.VERSION.SDK_INT <= 18) {
            if (notification.icon != 0 && notification.contentView == null) {
                notification.icon = 0;
            }
        }
        if (DAClientManager.getInstance().isPackageEnabled(pkg)) {
            // Newer releases have no Builder.rebuild (Class null).
            if (Build.VERSION.SDK_INT >= 21 && NotificationBuilderRef.Class != null) {
                // A null result keeps the notification as it came in.
                Notification result = NotificationBuilderRef.rebuild.invoke(context, notification);
                if (result != null) {
                    notification = result;
                }
            }

            boolean skipRebuildContentView = false;
            boolean skipRebuildBigView = false;
            boolean skipRebuildHudView = false;
            if (Build.VERSION.SDK_INT >= 19) {
                if (notification.extras != null) {
                    if (Build.VERSION.SDK_INT < 23) {
                        // The extra is replaced only when it holds an app resource id. Framework
                        // ids (package byte 0x01) and 0 are left alone.
                        int smallIcon = notification.extras.getInt(Notification.EXTRA_SMALL_ICON, 0);
                        if (isValidLayoutId(smallIcon)) {
                            notification.extras.putInt(Notification.EXTRA_SMALL_ICON, notification.icon);
                        }
                    } else {
                        Icon smallIcon = notification.getSmallIcon();
                        if (smallIcon != null) {
                            Icon icon = rebuildIcon(context, pkg, smallIcon, doubleAgentUid);
                            NotificationRef.mSmallIcon.set(notification, icon);
                            notification.extras.putParcelable(Notification.EXTRA_SMALL_ICON, icon);
                        }
                        Icon largeIcon = notification.getLargeIcon();
                        if (largeIcon != null) {
                            Icon icon = rebuildIcon(context, pkg, largeIcon, doubleAgentUid);
                            NotificationRef.mLargeIcon.set(notification, icon);
                        }
                    }

                    // A true flag in extras leaves that view exactly as posted.
                    skipRebuildContentView = notification.extras.getBoolean("android.rebuild.contentView", false);
                    skipRebuildBigView = notification.extras.getBoolean("android.rebuild.bigView", false);
                    skipRebuildHudView = notification.extras.getBoolean("android.rebuild.hudView", false);
                }
            }

            if (!skipRebuildContentView && notification.contentView != null) {
                // The main view is rendered at a fixed height. Big and heads-up views wrap their
                // content.
                notification.contentView = renderRemoteViews(context, notification.contentView, true, pkg);
            }

            if (Build.VERSION.SDK_INT >= 16) {

                if (!skipRebuildBigView && notification.bigContentView != null) {
                    notification.bigContentView = renderRemoteViews(context, notification.bigContentView, false, pkg);
                }
            }

            if (Build.VERSION.SDK_INT >= 21) {
                if (!skipRebuildHudView && notification.headsUpContentView != null) {
                    notification.headsUpContentView = renderRemoteViews(context, notification.headsUpContentView, false, pkg);
                }
            }

        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                // On these devices, when the package is not enabled, both icons are replaced by
                // the host resource rather than rebuilt.
                if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                    if (notification.getSmallIcon() != null) {
                        Icon icon = Icon.createWithResource(ClientProcess.getPackageName(), doubleAgentUid);
                        NotificationRef.mSmallIcon.set(notification, icon);
                        notification.extras.putParcelable(Notification.EXTRA_SMALL_ICON, icon);
                    }
                    if (notification.getLargeIcon() != null) {
                        Icon icon = Icon.createWithResource(ClientProcess.getPackageName(), doubleAgentUid);
                        NotificationRef.mLargeIcon.set(notification, icon);
                    }
                }
            }

            Application application = ClientProxy.getInstance().getInitialApplication();
            // Only apps targeting below 21 running on 21 or later get their layouts wrapped. Apps
            // with a newer target keep their views unchanged.
            if (application != null && application.getApplicationInfo().targetSdkVersion < 21) {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (notification.contentView != null) {
                        notification.contentView = wrapLegacyLayout(notification.contentView, pkg);
                    }
                    if (Build.VERSION.SDK_INT >= 16) {
                        if (notification.bigContentView != null) {
                            notification.bigContentView = wrapLegacyLayout(notification.bigContentView, pkg);
                        }
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (notification.headsUpContentView != null) {
                            notification.headsUpContentView = wrapLegacyLayout(notification.headsUpContentView, pkg);
                        }
                    }
                }
            }

        }

        if (!compatible) {
            // Reads the message count, reports it, then zeroes it on the notification. Any
            // reflective failure, such as the field being absent on this build, skips the whole
            // step.
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method getMessageCount = extraNotification.getClass().getDeclaredMethod("getMessageCount");

                int msgCount = (Integer) getMessageCount.invoke(extraNotification);
                ClientProxy.getInstance().updatePackageRecord(ClientProcess.getUserId(), pkg, null, msgCount);

                Method setMessageCount = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                setMessageCount.invoke(extraNotification, 0);
            } catch (Exception e) {
            }
        }

        if (notification.sound != null) {
            notification.sound = AccountStore.resolveSound(ClientProcess.getUserId(), context, notification
                    .sound);
        }

        if (notification.contentIntent != null) {
            // A null tag concatenates as "null", giving keys like "null_all".
            notification.contentIntent = wrapPendingIntent(pkg, id, tag, "_all", notification.contentIntent);
        }
        if (notification.contentView != null) {
            rewriteActionIntents(pkg, id, tag, "_content_", notification.contentView);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            if (notification.bigContentView != null) {
                rewriteActionIntents(pkg, id, tag, "_bigcontent_", notification.bigContentView);
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            if (notification.headsUpContentView != null) {
                rewriteActionIntents(pkg, id, tag, "_headsup_", notification.headsUpContentView);
            }
        }

        return notification;
    }

    /**
     * The suffix is the action's position in the full action list, not among click actions only.
     * The fourth action of the content view gets "_content_3". The field is written only when a
     * different object came back.
     */
    private static void rewriteActionIntents(String pkg, int id, String tag, String purpose, RemoteViews remoteViews) {
        List<?> actionList = RemoteViewsRef.mActions.get(remoteViews);
        if (actionList != null) {
            for (int i = 0; i < actionList.size(); ++i) {
                Object obj = actionList.get(i);
                if (Build.VERSION.SDK_INT >= 17) {
                    if (SetOnClickPendingIntentRef.Class != null && SetOnClickPendingIntentRef.Class.isInstance(obj)) {
                        PendingIntent pendingIntent = SetOnClickPendingIntentRef.pendingIntent.get(obj);
                        PendingIntent wrapPendingIntent = wrapPendingIntent(pkg, id, tag, purpose + i, pendingIntent);
                        if (wrapPendingIntent != pendingIntent) {
                            SetOnClickPendingIntentRef.pendingIntent.set(obj, wrapPendingIntent);
                        }
                    }
                } else {
                    if (SetOnClickPendingIntentLegacyRef.Class.isInstance(obj)) {
                        PendingIntent pendingIntent = SetOnClickPendingIntentLegacyRef.pendingIntent.get(obj);
                        PendingIntent wrapPendingIntent = wrapPendingIntent(pkg, id, tag, purpose + i, pendingIntent);
                        if (wrapPendingIntent != pendingIntent) {
                            SetOnClickPendingIntentLegacyRef.pendingIntent.set(obj, wrapPendingIntent);
                        }
                    }
                }
            }
        }
    }

    private static PendingIntent wrapPendingIntent(String pkg, int id, String tag, String purpose, PendingIntent pendingIntent) {
        final ClientProxy clientProxy = ClientProxy.getInstance();
        IBinder targetToken = PendingIntentData.toBinder(pendingIntent);
        // Stays -1 when the intent yields no binder token.
        int mode;
        if (targetToken != null) {
            mode = clientProxy.getTaskIdForToken(targetToken);
        } else {
            mode = -1;
        }

        final PendingIntent source = pendingIntent;
        // modes 1 and 4 keep the original intent
        switch (mode) {
            case 1:
                break;
            case 4:
                break;
            default:
                // A null result from the proxy keeps the original intent.
                PendingIntent result = ClientProxy.getInstance().getPendingIntent(pkg, id, tag + purpose, source);
                if (result != null) {
                    return result;
                }
                break;
        }

        return pendingIntent;
    }

    private static boolean shouldRebuildViews(String pkg) {
        // Rebuilding is skipped on builds whose display string contains this marker, and for
        // listed packages.
        boolean skip = (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme os"));
        skip = skip || PackageWhitelist.noRebuildPackages.contains(pkg);
        return !skip;
    }

    private static RemoteViews wrapLegacyLayout(RemoteViews remoteViews, String pkg) {
        // The top byte of a resource id is its package. Values of 1 or less mean framework
        // layouts, 0, or ids with the high bit set, and all pass through untouched. For example
        // 0x01090000 >> 24 = 1, while 0x7f030001 >> 24 = 127.
        if (remoteViews.getLayoutId() >> 24 <= 1) {
            return remoteViews;
        }
        if (shouldRebuildViews(pkg) && !ClientProcess.getPackageName().equals(remoteViews.getPackage())
                && remoteViews.getLayoutId() != DA.layout.rebuild_compat) {
            RemoteViews result = new RemoteViews(ClientProcess.getPackageName(), DA.layout.rebuild_compat);
            result.addView(DA.id.proxy_content, remoteViews);
            return result;
        }
        return remoteViews;

    }

    @TargetApi(23)
    private static Icon rebuildIcon(Context context, String pkg, Icon icon, int id) {
        Icon result = icon;
        int iconType = IconRef.getType.invoke(icon);
        if (iconType == Icon.TYPE_RESOURCE
                || iconType == Icon.TYPE_URI
                ) {
            String packageName = IconRef.mString1.get(icon);
            // Mutates the passed icon, so a host-package reference is looked up in the guest
            // package instead.
            if (TextUtils.equals(ClientProcess.getPackageName(), packageName)) {
                IconRef.mString1.set(icon, pkg);
            }
            Drawable drawable = icon.loadDrawable(context);
            Bitmap bitmap = null;
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    } else {
                        // Drawables with no intrinsic size, which report -1, are drawn into a 1x1
                        // bitmap.
                        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    }
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            }
            if (bitmap != null) {
                result = Icon.createWithBitmap(bitmap);
            } else {
                // If loading fails, the host resource with the given id is used.
                result = Icon.createWithResource(ClientProcess.getPackageName(), id);
            }
        }
        return result;
    }

    /**
     * Rendering always runs on the main thread, and a background caller blocks until it finishes.
     * A main-thread caller goes direct, because posting and then blocking there would never
     * return.
     */
    private static RemoteViews renderRemoteViews(final Context context, final RemoteViews views, final boolean fixedHeight, final String packageName) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            final RemoteViewsHolder holder = new RemoteViewsHolder();
            final ConditionVariable variable = new ConditionVariable();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (fixedHeight) {
                        holder.views = renderFixedHeight(context, views, packageName);
                    } else {
                        holder.views = renderWrapHeight(context, views, packageName);
                    }
                    variable.open();
                }
            });
            variable.block();
            return holder.views;
        } else {
            if (fixedHeight) {
                return renderFixedHeight(context, views, packageName);
            } else {
                return renderWrapHeight(context, views, packageName);
            }
        }
    }

    /**
     * SparseArray keeps one intent per view id, so when two actions target the same view the later
     * one wins. Keys iterate in ascending id order.
     */
    private static SparseArray<PendingIntent> collectPendingIntents(RemoteViews views) {
        List<?> actions = RemoteViewsRef.mActions.get(views);
        SparseArray<PendingIntent> clickableRegions = new SparseArray<>();
        if (actions != null && actions.size() > 0) {
            for (Object action : actions) {
                if (Build.VERSION.SDK_INT >= 17) {
                    if (SetOnClickPendingIntentRef.Class != null && SetOnClickPendingIntentRef.Class.isInstance(action)) {
                        int viewId = RemoteViewsActionRef.viewId.get(action);
                        PendingIntent pendingIntent = SetOnClickPendingIntentRef.pendingIntent.get(action);
                        clickableRegions.put(viewId, pendingIntent);
                    }
                } else {
                    if (SetOnClickPendingIntentLegacyRef.Class.isInstance(action)) {
                        int viewId = SetOnClickPendingIntentLegacyRef.viewId.get(action);
                        PendingIntent pendingIntent = SetOnClickPendingIntentLegacyRef.pendingIntent.get(action);
                        clickableRegions.put(viewId, pendingIntent);
                    }
                }
            }
        }
        return clickableRegions;
    }

    /**
     * Sums positions from bottom up to, but not including, top. A view at (4,6) inside a parent at
     * (10,20) that sits directly in top gives (14,26).
     */
    private static void computeOffset(View top, View bottom, int[] offset) {
        offset[0] = bottom.getLeft();
        offset[1] = bottom.getTop();
        ViewParent parent = bottom.getParent();
        while (parent instanceof View) {
            View viewParent = (View) parent;
            if (viewParent != top) {
                offset[0] += viewParent.getLeft();
                offset[1] += viewParent.getTop();
                parent = parent.getParent();
            } else {
                break;
            }
        }
    }

    private static void applyClickableRegions(Context context, RemoteViews container, SparseArray<PendingIntent> clickableRegions, View virtualContainer) {
        if (clickableRegions.size() > 0) {
            if (itemIdCache == null) {
                itemIdCache = new ItemIds[10];
                Resources systemResources;
                if (ClientProcess.getPackageName().equals(context.getPackageName())) {
                    systemResources = context.getResources();
                } else {
                    try {
                        Context pkgContext = context.createPackageContext(ClientProcess.getPackageName(), 0);
                        systemResources = pkgContext.getResources();
                    } catch (PackageManager.NameNotFoundException e) {
                        systemResources = context.getResources();
                    }
                }
                for (int i = 0; i < itemIdCache.length; i++) {
                    final int contentId = systemResources.getIdentifier("content" + i, "id", ClientProcess.getPackageName());
                    final int topId = systemResources.getIdentifier("item_top" + i, "id", ClientProcess.getPackageName());
                    final int leftId = systemResources.getIdentifier("item_left" + i, "id", ClientProcess.getPackageName());
                    final int contentViewId = systemResources.getIdentifier("item_content" + i, "id", ClientProcess.getPackageName());
                    itemIdCache[i] = new ItemIds(contentId, topId, leftId, contentViewId);
                }
            }
            int cursor = 0;
            int[] offset = new int[2];
            for (int i = 0, size = clickableRegions.size(); i < size; ++i) {
                // Views missing from the inflated tree are skipped without using a slot.
                View view = virtualContainer.findViewById(clickableRegions.keyAt(i));
                if (view == null) {
                    continue;
                }
                if (cursor >= itemIdCache.length) {
                    break;
                }
                view.buildDrawingCache();
                computeOffset(virtualContainer, view, offset);

                // The left and top spacers are sized to the offset so the clipped image lines up
                // over the rendered bitmap.
                container.setInt(itemIdCache[cursor].itemLeftId, "setWidth", offset[0]);
                container.setInt(itemIdCache[cursor].itemTopId, "setHeight", offset[1]);
                container
                        .setImageViewBitmap(itemIdCache[cursor].itemContentId, view.getDrawingCache());
                container.setOnClickPendingIntent(itemIdCache[cursor].itemContentId, clickableRegions.valueAt(i));
                ++cursor;
            }
            // Unused slots are hidden so they take no space and cannot be clicked.
            while (cursor < itemIdCache.length) {
                container.setViewVisibility(itemIdCache[cursor].contentId, View.GONE);
                ++cursor;
            }
        }
    }

    private static void applyBackground(RemoteViews container, String packageName) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Only containers whose layout is not an app resource get a background colour.
            if (shouldRebuildViews(packageName) && !isValidLayoutId(container.getLayoutId())) {
                int targetSdkVersion = ClientProxy.getInstance().getInitialApplication().getApplicationInfo().targetSdkVersion;
                if (targetSdkVersion < 21) {//use material dark
                    container.setInt(DA.id.proxy_background, "setBackgroundColor", Color.parseColor("#1a1a1a"));
                } else {//use material light
                    container.setInt(DA.id.proxy_background, "setBackgroundColor", Color.parseColor("#ffffff"));
                }
            }
        }
    }

    /**
     * The height is forced to exactly 64dp whatever the content needs, and the width comes from
     * getContentWidth.
     */
    static RemoteViews renderFixedHeight(Context context, RemoteViews original, String packageName) {
        SparseArray<PendingIntent> clickableRegions = collectPendingIntents(original);
        boolean hasContent = clickableRegions.size() > 0;
        View rootView = original.apply(context.getApplicationContext(), null);
        rootView.setDrawingCacheEnabled(true);
        rootView.measure(
                View.MeasureSpec.makeMeasureSpec(getContentWidth(context), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DeviceUtils.dpToPx(context, 64),
                        View.MeasureSpec.EXACTLY)
        );
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();
        RemoteViews newView = new RemoteViews(ClientProcess.getPackageName(),
                hasContent ? DA.layout.ig_notification_image_with_clickable_layout : DA.layout.ig_notification_simple_image_layout);
        newView.setImageViewBitmap(DA.id.notification_content_image, bitmap);
        applyClickableRegions(context, newView, clickableRegions, rootView);
        applyBackground(newView, packageName);
        return newView;
    }

    static RemoteViews renderWrapHeight(Context context, RemoteViews original, String packageName) {
        SparseArray<PendingIntent> clickableRegions = collectPendingIntents(original);
        boolean hasContent = clickableRegions.size() > 0;
        // Content shorter than 65dp is measured again at exactly 65dp. Taller content keeps its
        // measured height.
        int minimumHeight = DeviceUtils.dpToPx(context, 65);
        View rootView = original.apply(context.getApplicationContext(), null);
        rootView.setDrawingCacheEnabled(true);
        rootView.measure(
                View.MeasureSpec.makeMeasureSpec(getContentWidth(context), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED)
        );
        if (rootView.getMeasuredHeight() < minimumHeight) {
            rootView.measure(
                    View.MeasureSpec.makeMeasureSpec(getContentWidth(context), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(minimumHeight, View.MeasureSpec.EXACTLY)
            );
        }
        rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        rootView.buildDrawingCache();
        Bitmap bitmap = rootView.getDrawingCache();
        RemoteViews newView = new RemoteViews(ClientProcess.getPackageName(),
                hasContent ? DA.layout.ig_notification_wrap_image_with_clickable_layout : DA.layout.ig_notification_wrap_simple_image_layout);
        newView.setImageViewBitmap(DA.id.notification_content_image, bitmap);
        applyClickableRegions(context, newView, clickableRegions, rootView);
        applyBackground(newView, packageName);
        return newView;
    }

    private static boolean isValidLayoutId(int layoutId) {
        return layoutId != 0 && layoutId >> 24 > 1;
    }

    private static int getContentWidth(Context context) {
        // From release 21 on, 8dp of margin is removed on each side. If dpToPx(8) is 24 px, a 1080
        // px screen gives 1080 - 48 = 1032.
        return Build.VERSION.SDK_INT >= 21 ? DeviceUtils.getScreenWidth(context) - DeviceUtils.dpToPx(context, 8) * 2 : DeviceUtils.getScreenWidth(context);
    }

}
