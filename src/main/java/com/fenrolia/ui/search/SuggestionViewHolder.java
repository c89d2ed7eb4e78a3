/*
 * Holds the title and subtitle TextViews of one suggestion row, each looked up once when the
 * holder is built.
 */
package com.fenrolia.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder {
   public TextView subtitle;
   public TextView title;

   public SuggestionViewHolder(View itemView) {
      super(itemView);
      this.title = (TextView)itemView.findViewById(2131493177);
      this.subtitle = (TextView)itemView.findViewById(2131493178);
      itemView.findViewById(2131493176);
   }
}
