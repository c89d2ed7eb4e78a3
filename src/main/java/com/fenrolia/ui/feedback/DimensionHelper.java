/*
 * Reads layout values from a Context: its resources, display metrics, app info and the action bar
 * style attributes. Several answers switch on the platform version or on the app's target SDK. Get
 * an instance through forContext, because the public no-argument constructor leaves context null
 * and every method then throws NullPointerException.
 */
package com.fenrolia.ui.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.ViewConfiguration;

public final class DimensionHelper
{
	private Context context;

	public DimensionHelper()
	{
	}

	public static DimensionHelper forContext(Context context)
	{
		return new DimensionHelper(context);
	}

	private DimensionHelper(Context context)
	{
		this.context = context;
	}

	public final int getResourceInteger()
	{
		int resourceInteger = context.getResources().getInteger(2131296256);
		return resourceInteger;
	}

	public final boolean needsOverflowButton()
	{
		// Always true on KitKat and later. Before that, it depends on hasPermanentMenuKey.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || !ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(context));
	}

	public final int getHalfScreenWidth()
	{
		// Integer division rounds down; for example, 1081 px wide gives 540.
		return context.getResources().getDisplayMetrics().widthPixels / 2;
	}

	public final boolean isLegacyLayout()
	{
		boolean bool;
		// Chooses between two boolean resources by the app's target SDK, not by the device's
		// version.
		if ( context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN )
		{
			bool = context.getResources().getBoolean(2131099651);
		}
		else
		{
			bool = context.getResources().getBoolean(2131099649);
		}
		return bool;
	}

	public final int getLayoutWidth()
	{
		// Action bar attributes resolved against the given default style attribute, with no
		// AttributeSet.
		TypedArray typedArray = context.obtainStyledAttributes(null, android.support.v7.appcompat.R.styleable.ActionBar, 2130772028, 0);
		int i = typedArray.getLayoutDimension(android.support.v7.appcompat.R.styleable.ActionBar_height, 0);
		Resources resources = context.getResources();
		if ( !isLegacyLayout() )
		{
			// Outside the legacy layout, the style height is capped by a dimension resource. For
			// example, 64 px from the style and 56 px from the resource gives 56.
			i = Math.min(i, resources.getDimensionPixelSize(2131165223));
		}
		// TypedArray instances are pooled, so this is recycled once the read is done.
		typedArray.recycle();
		return i;
	}

	public final boolean targetsBeforeIcs()
	{
		// True only when the app targets an SDK older than Ice Cream Sandwich, whatever the device
		// runs.
		return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public final int getPaddingSize()
	{
		return context.getResources().getDimensionPixelSize(2131165224);
	}
}
