/*
 * Gives every row a bottom gap of the given pixel spacing and the first row an extra top gap, so
 * the gaps between rows match the top and bottom edges.
 */
package com.fenrolia.ui.family;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的Item间隔
 */

final class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
	private int spacing;

	public SpacingItemDecoration(int spacing)
	{
		this.spacing = spacing;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.bottom = spacing;
		if ( parent.getChildAdapterPosition(view) == 0 )
		{
			outRect.top = spacing;
		}
	}
}
