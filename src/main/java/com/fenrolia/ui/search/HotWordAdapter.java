/*
 * Binds a list of HotWord entries to item views that show each word, restyling every entry from
 * the fourth on.
 */
package com.fenrolia.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenrolia.ui.home.HomeContract.HotWord;

import java.util.List;

public final class HotWordAdapter extends RecyclerView.Adapter {
   private SearchActivity activity;
   private List<HotWord> hotWords;

   /**
    * The list is kept by reference and must be non-null, since getItemCount reads its size on each
    * call.
    */
   public HotWordAdapter(SearchActivity context, List datas) {
      this.activity = context;
      this.hotWords = datas;
   }

   @Override
   public final int getItemCount() {
      return this.hotWords.size();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      HotWordViewHolder viewHolder = (HotWordViewHolder)holder;
      // Positions 0 to 2 keep the layout's default look; later ones get another background and
      // text color.
      if(position >= 3) {
         viewHolder.title.setBackgroundResource(2130837621);
         viewHolder.title.setTextColor(-16777216);
      }

      viewHolder.title.setText(((HotWord)HotWordAdapter.this.hotWords.get(position)).word);
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new HotWordViewHolder(LayoutInflater.from(HotWordAdapter.this.activity).inflate(2130903108, (ViewGroup)null));
   }
}
