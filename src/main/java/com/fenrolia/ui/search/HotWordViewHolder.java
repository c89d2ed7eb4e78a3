/*
 * Holds the title TextView of one hot word item, looked up once when the holder is built so
 * binding can set it directly.
 */
package com.fenrolia.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public final class HotWordViewHolder extends RecyclerView.ViewHolder {
   public TextView title;

   public HotWordViewHolder(View itemView) {
      super(itemView);
      this.title = (TextView)itemView.findViewById(2131493153);
   }
}
