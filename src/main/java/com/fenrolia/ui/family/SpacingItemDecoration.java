package com.fenrolia.ui.family;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.cg;
import android.support.v7.widget.co;
import android.view.View;

/**
 * RecyclerView的Item间隔
 */

final class SpacingItemDecoration extends cg
{
	private int spacing;

	public SpacingItemDecoration(int spacing)
	{
		this.spacing = spacing;
	}

	@Override
	public final void a(Rect outRect, View view, RecyclerView parent, co state)
	{
		outRect.bottom = spacing;
		// Only the first item also gets top spacing, so the gap between two items is one spacing,
		// not two.
		if ( parent.getChildAdapterPosition(view) == 0 )
		{
			outRect.top = spacing;
		}
	}
}
