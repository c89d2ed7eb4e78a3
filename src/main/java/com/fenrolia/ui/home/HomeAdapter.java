/*
 * Builds the home list from two ad lists: a fixed account row and search row, then a header plus
 * app ads, then a header plus recommended ads, each section present only when its list is
 * non-empty. Position arithmetic in the private helpers maps each position to a view type from 1
 * to 6 and to an index into its list. Replacing either list refreshes the whole list. Binding
 * wires rows to HomeActivity's listeners, image requests and ad trackers, and stores the search
 * holder on the activity.
 */
package com.fenrolia.ui.home;

import android.app.Activity;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolia.ads.nativead.AdBase;
import com.fenrolia.ads.nativead.AdImage;
import com.fenrolia.ads.nativead.AdMobNativeAd;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.ads.nativead.NativeViewBinder;
import com.fenrolia.ads.nativead.StarRating;
import com.fenrolia.utility.RtlUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public final class HomeAdapter extends RecyclerView.Adapter {
   private List<AdBase> appList;
   private List<NativeAdBase> recommendList;
   final HomeActivity activityHost;
   /**
    * Soft reference to the inflating activity; once cleared, onCreateViewHolder returns null and
    * onBindViewHolder does nothing.
    */
   private SoftReference<Activity> activityRef;

   public HomeAdapter(HomeActivity host, Activity activity) {
      this.activityHost = host;
      this.activityRef = new SoftReference<>(activity);
   }

   public final void setAppList(List<AdBase> list) {
      this.appList = list;
      this.notifyDataSetChanged();
   }

   public final void setRecommendList(List<NativeAdBase> list) {
      this.recommendList = list;
      this.notifyDataSetChanged();
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (this.activityRef.get() == null) {
         return null;
      } else {
         RecyclerView.ViewHolder holder = null;
        // Types 3 and 4 share the holder class but use different layouts, types 5 and 6 share one
        // header layout, and unknown types get the search row.
        switch (viewType) {
            case 1:
                holder = new AccountViewHolder(LayoutInflater.from(this.activityRef.get()).inflate(2130903103, parent, false));
                break;
            case 2:
                holder = new SearchViewHolder(LayoutInflater.from(this.activityRef.get()).inflate(2130903107, parent, false));
                break;
            case 3:
                holder = new AdViewHolder(LayoutInflater.from(this.activityRef.get()).inflate(2130903102, parent, false));
                break;
            case 4:
                holder = new AdViewHolder(LayoutInflater.from(this.activityRef.get()).inflate(2130903106, parent, false));
                break;
            case 5:
            case 6:
                holder = new HeaderViewHolder(LayoutInflater.from(this.activityRef.get()).inflate(2130903104, parent, false));
                break;
            default:
                holder = new SearchViewHolder(LayoutInflater.from(this.activityRef.get()).inflate(2130903107, parent, false));
                break;
        }
         return holder;
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Binding dispatches on the view type and checks the holder class before casting, except for
      // header rows.
      if (this.activityRef.get() != null && holder != null) {
         int it = this.getItemViewType(position);
         if (it == 3) {
            AdViewHolder adHolder = null;
            if (holder instanceof AdViewHolder) {
               adHolder = (AdViewHolder)holder;
               // App ads start one past the app header; with three app ads, positions 3 to 5 map
               // to indices 0 to 2.
               AdBase item = this.appList.get(position - this.getAppHeaderCount() - 1);
               adHolder.adContainer.removeAllViews();
               View adView = item.getView();
               // A view still inside another parent cannot be added again, so every child of the
               // old parent is removed first.
               if (adView.getParent() instanceof ViewGroup) {
                  ((ViewGroup)adView.getParent()).removeAllViewsInLayout();
               }

               item.addTracker(this.activityHost.adConfig);
               item.bindView(adView);
               // The ad fills the container width and wraps its height.
               adHolder.adContainer.addView(adView, new LinearLayout.LayoutParams(-1, -2));
            }
         } else {
            AdViewHolder nativeHolder;
            NativeAdBase filled;
            if (it == 4) {
               nativeHolder = null;
               if (holder instanceof AdViewHolder) {
                  nativeHolder = (AdViewHolder)holder;
                  // Same offset rule past the recommendation header, e.g. a header at 6 puts the
                  // first recommended ad at index 0 for position 7.
                  filled = this.recommendList.get(position - this.getRecommendHeaderPosition() - 1);
                  filled.addListener(this.activityHost.adLoader);
                  // The view is rendered and looked up once per ad. A holder recycled for the same
                  // ad keeps its view, and only the content below is rebound.
                  if (nativeHolder.adView == null || nativeHolder.adContainer.getTag() != filled) {
                     nativeHolder.adContainer.setTag(filled);
                     LayoutInflater inflater = LayoutInflater.from(this.activityRef.get());
                     nativeHolder.adView = filled.renderView(this.activityRef.get().getApplicationContext(), inflater.inflate(2130903105, null, false));
                     nativeHolder.adContainer.removeAllViews();
                     new StringBuilder().append(nativeHolder.adView).append("-----");
                     nativeHolder.adContainer.addView(nativeHolder.adView, new LinearLayout.LayoutParams(-1, -2));
                     nativeHolder.titleView = (TextView)nativeHolder.adView.findViewById(2131493146);
                     nativeHolder.bodyView = (TextView)nativeHolder.adView.findViewById(2131493018);
                     nativeHolder.iconView = (ImageView)nativeHolder.adView.findViewById(2131493145);
                     nativeHolder.actionIconView = (ImageView)nativeHolder.adView.findViewById(2131493148);
                     nativeHolder.coverView = (ImageView)nativeHolder.adView.findViewById(2131493149);
                     nativeHolder.mediaContainer = (FrameLayout)nativeHolder.adView.findViewById(2131493147);
                     nativeHolder.ratingBar = (AppCompatRatingBar)nativeHolder.adView.findViewById(2131493028);
                     // The view is registered with the ad only when it was just rendered.
                     filled.registerView(nativeHolder.adView);
                  }

                  // Text, rating and images below are rebound on every bind, whether or not the
                  // view was reused.
                  nativeHolder.titleView.setText(filled.getTitle());
                  StarRating rating = filled.getStarRating();
                  // A missing or zero rating shows four stars instead.
                  if (rating != null && rating.getRating() != 0.0D) {
                     nativeHolder.ratingBar.setRating((float)filled.getStarRating().getRating());
                  } else {
                     nativeHolder.ratingBar.setRating(4.0F);
                  }

                  // Each image load is added to the activity's pendingRequests so onDestroy can
                  // cancel it.
                  com.android.volley.toolbox.ImageLoader.ImageContainer iconRequest = RtlUtils.loadImage(nativeHolder.iconView, filled.getAdChoicesView().getUrl(), 2130837615);
                  RtlUtils.addPendingRequest(this.activityHost.pendingRequests, iconRequest);
                  FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)nativeHolder.mediaContainer.getLayoutParams();
                  // The media height is 0.58 of adWidth; e.g. 780 px gives 452 px after
                  // truncation.
                  params.height = (int)((double)this.activityHost.adWidth * 0.58D);
                  nativeHolder.mediaContainer.setLayoutParams(params);
                  RtlUtils.addPendingRequest(this.activityHost.pendingRequests, RtlUtils.loadImage(nativeHolder.actionIconView, filled.getMediaView().getUrl(), 2130837614));
                  // Placement types 2 and 5 and any unknown type show the body, 3 shows the cover
                  // image loaded from the icon URL when one is present, and 4 hides both.
                  switch (filled.getPlacementType()) {
                     case 2:
                     case 5:
                        nativeHolder.bodyView.setVisibility(View.VISIBLE);
                        nativeHolder.coverView.setVisibility(View.GONE);
                        break;
                     case 3:
                        nativeHolder.bodyView.setVisibility(View.GONE);
                        nativeHolder.coverView.setVisibility(View.VISIBLE);
                        AdImage iv = filled.getIconView();
                        if (iv != null && !TextUtils.isEmpty(iv.getUrl())) {
                           String imageUrl = iv.getUrl();
                           RtlUtils.addPendingRequest(this.activityHost.pendingRequests, RtlUtils.loadImage(nativeHolder.coverView, imageUrl));
                        }
                        break;
                     case 4:
                        nativeHolder.bodyView.setVisibility(View.GONE);
                        nativeHolder.coverView.setVisibility(View.GONE);
                        break;
                     default:
                        nativeHolder.bodyView.setVisibility(View.VISIBLE);
                        nativeHolder.coverView.setVisibility(View.GONE);
                  }

                  // AdMob ads also register through a binder that names the root view as title
                  // view, plus the icon and image views.
                  if (filled instanceof AdMobNativeAd) {
                     this.activityHost.getApplicationContext();
                     filled.registerViews(nativeHolder.adView,
                              (new NativeViewBinder())
                                      .setTitleView(nativeHolder.adView)
                                      .setIconView(nativeHolder.iconView)
                                      .setImageView(nativeHolder.actionIconView)
                     );
                  }
               }
            } else if (it == 6) {
               ((HeaderViewHolder)holder).titleView.setText(this.activityHost.getResources().getString(2131034173));
            } else if (it == 5) {
               ((HeaderViewHolder)holder).titleView.setText(this.activityHost.getResources().getString(2131034169));
            } else {
               AccountViewHolder accountHolder;
               if (it == 1) {
                  if (holder instanceof AccountViewHolder) {
                     accountHolder = (AccountViewHolder)holder;
                     accountHolder.secondAccountButton.setOnClickListener(this.activityHost.menuClickListener);
                     // Both account buttons share one listener, which tells them apart by view id.
                     accountHolder.mainAccountButton.setOnClickListener(this.activityHost.menuClickListener);
                  }
               } else if (it == 2 && holder instanceof SearchViewHolder) {
                  // The bound search holder is stored on the activity, where the search listeners
                  // and onDestroy read its input box.
                  this.activityHost.searchHolder = (SearchViewHolder)holder;
                  // Each bind adds a fresh attach listener, which removes itself on detach.
                  this.activityHost.searchHolder.searchInput.addOnAttachStateChangeListener(new HomeAdapter$1(this));
                  this.activityHost.searchHolder.searchButton.setOnClickListener(this.activityHost.searchClickListener);
               }
            }
         }

      }
   }

   @Override
   public final int getItemCount() {
      // The count is the last used position plus one; with nothing loaded that is 2, the account
      // and search rows.
      return this.getRecommendEndPosition() + 1;
   }

   /**
    * Both the app header position and the offset base: with app ads the header sits at 2; without
    * them, 1 points at the search row and no header is shown.
    */
   private int getAppHeaderCount() {
      return this.appList != null && this.appList.size() > 0?2:1;
   }

   /**
    * Last position of the app section; e.g. three app ads give 2 + 3 = 5, none give 1.
    */
   private int getAppEndPosition() {
      int appEndPosition = this.getAppHeaderCount();
      if (this.appList != null && this.appList.size() > 0) {
         appEndPosition += this.appList.size();
      }

      return appEndPosition;
   }

   /**
    * Last position overall; e.g. apps ending at 5 and two recommendations give a header at 6 and
    * an end of 8.
    */
   private int getRecommendEndPosition() {
      int nextPositon = this.getRecommendHeaderPosition();
      if (this.recommendList != null && this.recommendList.size() > 0) {
         nextPositon += this.recommendList.size();
      }

      return nextPositon;
   }

   /**
    * One past the app section when recommendations exist, otherwise equal to the app end, so no
    * header is counted.
    */
   private int getRecommendHeaderPosition() {
      int nextPositon = this.getAppEndPosition();
      if (this.recommendList != null && this.recommendList.size() > 0) {
         ++nextPositon;
      }

      return nextPositon;
   }

   @Override
   public final int getItemViewType(int position) {
      // Position 0 is the account row and 1 the search row; the app section and recommendation
      // section follow, each header found by exact position, and any position past the end also
      // returns 2.
      if (position != 0) {
         if (position != 1) {
            if (position <= this.getAppEndPosition()) {
               return position == this.getAppHeaderCount()?5:3;
            }
            if (position <= this.getRecommendEndPosition()) {
               return position == this.getRecommendHeaderPosition()?6:4;
            }
         }
         return 2;
      } else {
         return 1;
      }
   }
}
