/*
 * Rewrites task-description updates that carry an IBinder and a TaskDescription. When the label
 * lacks the suffix or the icon is missing, the gaps are filled from ClientProxy's initial
 * application and a new TaskDescription replaces argument 1, keeping the primary colour. If no
 * initial application is available, the original description is kept.
 */
package com.zenralix.doubleagent.client.hook2;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;

import com.zenralix.doubleagent.client.ClientProxy;

import java.lang.reflect.Method;

/**
 * Makes every task description label end with ActivityManagerHook.parallelSuffix and carry an
 * icon, filling any gaps from the initial application.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class TaskDescriptionHook extends MethodHook {
	@Override
	protected boolean beforeInvoke(Object target, Method method, Object[] args, Context context) {
		if ((args != null) && (args.length > 1) && (args[0] instanceof IBinder) && (args[1] instanceof ActivityManager.TaskDescription)) {
			ActivityManager.TaskDescription oldDesc = (ActivityManager.TaskDescription)args[1];
			String notes = oldDesc.getLabel();
			Bitmap icon = oldDesc.getIcon();
			// A description that already has a suffixed label and an icon is left as it is.
			if ((notes == null) || (!notes.endsWith(ActivityManagerHook.parallelSuffix)) || (icon == null)) {
				Application app = ClientProxy.getInstance().getInitialApplication();
				if (app != null) {
					if (notes == null) {
						// A null label becomes the application label plus the suffix; for example,
						// "Mail" becomes "Mail" followed by parallelSuffix. A label without the
						// suffix just has it appended.
						String label = app.getApplicationInfo().loadLabel(app.getPackageManager()) + ActivityManagerHook.parallelSuffix;
						notes = label;
					} else if (!notes.endsWith(ActivityManagerHook.parallelSuffix)) {
						notes += ActivityManagerHook.parallelSuffix;
					}
					if (icon == null) {
						Drawable d = app.getApplicationInfo().loadIcon(app.getPackageManager());
						if (d != null) {
							// A BitmapDrawable supplies its bitmap directly; other drawables are
							// converted through ClientProxy.drawableToBitmap, and a null drawable
							// leaves the icon null.
							if (d instanceof BitmapDrawable) {
								icon = ((BitmapDrawable)d).getBitmap();
							} else {
								icon = ClientProxy.drawableToBitmap(d, app.getBaseContext());
							}
						}
					}
					// The primary colour is carried over from the old description so only the
					// label and icon change.
					ActivityManager.TaskDescription desc = new ActivityManager.TaskDescription(notes, icon, oldDesc.getPrimaryColor());
					args[1] = desc;
				}
			}
		}
		return super.beforeInvoke(target, method, args, context);
	}
}
