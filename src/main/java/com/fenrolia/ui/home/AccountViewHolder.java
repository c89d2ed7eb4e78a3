/*
 * Holds the two account buttons of the first list row (view type 1); HomeAdapter attaches
 * HomeActivity's menuClickListener to both when binding.
 */
package com.fenrolia.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

final class AccountViewHolder extends RecyclerView.ViewHolder {
   public FrameLayout mainAccountButton;
   public FrameLayout secondAccountButton;

   public AccountViewHolder(View view) {
      super(view);
      mainAccountButton = (FrameLayout)view.findViewById(2131493142);
      secondAccountButton = (FrameLayout)view.findViewById(2131493143);
   }
}
