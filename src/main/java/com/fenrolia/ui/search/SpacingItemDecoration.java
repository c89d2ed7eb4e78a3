/*
 * Spaces a two-column grid: even positions get a right gap and odd ones a left gap, so the columns
 * sit 2 × spacing apart, and every item gets 2 × spacing below it.
 */
package com.fenrolia.ui.search;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
   private int spacing;

   public SpacingItemDecoration(int spacing) {
      this.spacing = spacing;
   }

   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      if(parent.getChildAdapterPosition(view) % 2 == 0) {
         outRect.right = this.spacing;
      } else {
         outRect.left = this.spacing;
      }

      // Shifting left by one doubles the value, so a spacing of 12 px gives 24 px.
      outRect.bottom = this.spacing << 1;
   }
}
