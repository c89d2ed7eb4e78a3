/*
 * Shows the search screen, first running a 400 ms entry animation that moves the search box from
 * the top offset passed by the caller up into the toolbar. The caller passes that offset and the
 * hot words as extras, and the hot words fill a two-column grid. When the animation ends, the
 * keyboard is shown, the input takes focus, and a SearchPresenter is created and started. From
 * then on each non-empty text change is sent to it, and results come back through onResultsReady,
 * which shows and fills the suggestion list; clearing the text hides that list.
 */
package com.fenrolia.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrolia.activity.BaseActivity;
import com.fenrolia.ui.home.HomeContract.HotWord;
import com.fenrolia.utility.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchResultsListener {
   LinearLayout searchContainer;
   RelativeLayout searchBar;
   ImageView backButton;
   EditText searchInput;
   TextView hintView;
   private Toolbar toolbar;
   private RecyclerView hotWordList;
   private RecyclerView suggestionList;
   private ArrayList<HotWord> hotWords;
   /**
    * Top offset of the search box in pixels, read from the "key_edit_top" extra; both vertical
    * animations derive their start from it.
    */
   private float editTop;
   private HotWordAdapter hotWordAdapter;
   private SearchAdapter suggestionAdapter;
   /**
    * Null until the entry animation ends, so text typed earlier is not searched.
    */
   SearchPresenter suggestionLoader;

   /**
    * Returns 0 when the theme does not resolve the attribute.
    */
   private float actionBarHeight() {
      float height = 0.0F;
      TypedValue value = new TypedValue();
      // 16843499 is android.R.attr.actionBarSize
      if(this.getTheme().resolveAttribute(16843499, value, true)) {
         height = (float)TypedValue.complexToDimensionPixelSize(value.data, this.getResources().getDisplayMetrics());
      }

      return height;
   }

   @Override
   public void onClick(View view) {
      // Only the back button has this listener, so its click finishes the activity.
      switch(view.getId()) {
      case 2131493008:
         this.finish();
      default:
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(2130903071);
      this.searchContainer = (LinearLayout)this.findViewById(2131493014);
      this.searchBar = (RelativeLayout)this.findViewById(2131493009);
      this.hotWordList = (RecyclerView)this.findViewById(2131493012);
      this.suggestionList = (RecyclerView)this.findViewById(2131493013);
      this.backButton = (ImageView)this.findViewById(2131493008);
      this.searchInput = (EditText)this.findViewById(2131493015);
      this.hintView = (TextView)this.findViewById(2131493011);
      this.toolbar = (Toolbar)this.findViewById(2131493007);
      this.backButton.setOnClickListener(this);
      // The launching intent must carry extras, since they are read without a null check.
      Bundle extras = this.getIntent().getExtras();
      this.editTop = extras.getFloat("key_edit_top");
      this.hotWords = extras.getParcelableArrayList("key_hot_words");
      android.widget.FrameLayout.LayoutParams containerParams = (android.widget.FrameLayout.LayoutParams)this.searchContainer.getLayoutParams();
      containerParams.topMargin = (int)this.editTop;
      this.searchContainer.setLayoutParams(containerParams);
      android.widget.FrameLayout.LayoutParams searchBarParams = (android.widget.FrameLayout.LayoutParams)this.searchBar.getLayoutParams();
      // Example: with editTop 300 px, an action bar of 168 px and 42 dp equal to 126 px, the
      // search bar starts at 300 - (168 - 126) = 258 px, and its animator below moves it to 168
      // px.
      searchBarParams.topMargin = (int)(this.editTop - (this.actionBarHeight() - (float)DeviceUtils.dpToPx(this, 42.0F)));
      this.searchBar.setLayoutParams(searchBarParams);
      // Two columns, matching the even and odd offsets applied by SpacingItemDecoration.
      this.hotWordList.setLayoutManager(new GridLayoutManager(this, 2));
      this.hotWordList.addItemDecoration(new SpacingItemDecoration(DeviceUtils.dpToPx(this, 4)));
      this.hotWordAdapter = new HotWordAdapter(this, this.hotWords);
      this.hotWordList.setAdapter(this.hotWordAdapter);
      this.suggestionList.setLayoutManager(new LinearLayoutManager(this));
      // The starting left margin is whatever the layout gave the container.
      int startLeft = ((android.widget.FrameLayout.LayoutParams)this.searchContainer.getLayoutParams()).leftMargin;
      int endLeft = DeviceUtils.dpToPx(this, 48);
      AnimatorSet animatorSet = new AnimatorSet();
      ValueAnimator leftAnimator = ValueAnimator.ofInt(new int[]{startLeft, endLeft});
      leftAnimator.setDuration(400L);
      leftAnimator.setInterpolator(new DecelerateInterpolator());
      leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public final void onAnimationUpdate(ValueAnimator animation) {
            int value = ((Integer)animation.getAnimatedValue()).intValue();
            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams)SearchActivity.this.searchContainer.getLayoutParams();
            params.leftMargin = value;
            SearchActivity.this.searchContainer.setLayoutParams(params);
            // Each frame writes the new margin back through setLayoutParams so the container
            // moves.
            SearchActivity.this.searchContainer.requestLayout();
         }
      });
      // Centers the 42 dp box in the action bar: with 168 px and 126 px it ends at (168 - 126) / 2
      // = 21 px.
      int endTop = (int)((this.actionBarHeight() - (float)DeviceUtils.dpToPx(this, 42.0F)) / 2.0F);
      ValueAnimator topAnimator = ValueAnimator.ofInt(new int[]{(int)this.editTop, endTop});
      topAnimator.setDuration(400L);
      topAnimator.setInterpolator(new DecelerateInterpolator());
      topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public final void onAnimationUpdate(ValueAnimator animation) {
            int value = ((Integer)animation.getAnimatedValue()).intValue();
            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams)SearchActivity.this.searchContainer.getLayoutParams();
            params.topMargin = value;
            SearchActivity.this.searchContainer.setLayoutParams(params);
            SearchActivity.this.searchContainer.requestLayout();
         }
      });
      // The back button starts 24 dp to the left and slides into place, becoming visible as the
      // slide begins.
      float[] backOffsets = new float[]{(float)(-DeviceUtils.dpToPx(this, 24.0F)), 0.0F};
      ObjectAnimator backAnimator = ObjectAnimator.ofFloat(this.backButton, "translationX", backOffsets);
      backAnimator.addListener(new AnimatorListenerAdapter() {
         @Override
         public final void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            SearchActivity.this.backButton.setVisibility(0);
         }
      });
      backAnimator.setDuration(400L);
      backAnimator.setInterpolator(new DecelerateInterpolator());
      int transparentWhite = Color.parseColor("#00ffffff");
      int white = Color.parseColor("#ffffff");
      ObjectAnimator toolbarAnimator = ObjectAnimator.ofInt(this.toolbar, "backgroundColor", new int[]{transparentWhite, white});
      // ArgbEvaluator interpolates each color channel separately; plain int interpolation would
      // pass through unrelated colors.
      toolbarAnimator.setEvaluator(new ArgbEvaluator());
      toolbarAnimator.setDuration(400L);
      toolbarAnimator.setInterpolator(new DecelerateInterpolator());
      // Read after the margin set above, so the animation starts where the bar was placed.
      int searchBarTop = ((android.widget.FrameLayout.LayoutParams)this.searchBar.getLayoutParams()).topMargin;
      int searchBarEndTop = (int)this.actionBarHeight();
      ValueAnimator searchBarAnimator = ValueAnimator.ofInt(new int[]{searchBarTop, searchBarEndTop});
      searchBarAnimator.setDuration(400L);
      searchBarAnimator.setInterpolator(new DecelerateInterpolator());
      searchBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public final void onAnimationUpdate(ValueAnimator animation) {
            int value = ((Integer)animation.getAnimatedValue()).intValue();
            android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams)SearchActivity.this.searchBar.getLayoutParams();
            params.topMargin = value;
            SearchActivity.this.searchBar.setLayoutParams(params);
            SearchActivity.this.searchBar.requestLayout();
         }
      });
      float[] hintAlphas = new float[]{1.0F, 0.0F};
      ObjectAnimator hintAnimator = ObjectAnimator.ofFloat(this.hintView, "alpha", hintAlphas);
      hintAnimator.setDuration(400L);
      hintAnimator.setInterpolator(new DecelerateInterpolator());
      Animator[] animators = new Animator[]{topAnimator, leftAnimator, backAnimator, toolbarAnimator, searchBarAnimator, hintAnimator};
      // All six run together; the set's duration and interpolator are applied to every child,
      // overriding their own.
      animatorSet.playTogether(animators);
      animatorSet.setDuration(400L);
      animatorSet.setInterpolator(new DecelerateInterpolator());
      animatorSet.addListener(new AnimatorListenerAdapter() {
         @Override
         public final void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The faded hint is removed, and the keyboard is shown and the input focused before
            // searching begins.
            SearchActivity.this.hintView.setVisibility(8);
            ((InputMethodManager)SearchActivity.this.getSystemService("input_method")).toggleSoftInput(0, 2);
            SearchActivity.this.searchInput.requestFocusFromTouch();
            SearchActivity activity = SearchActivity.this;
            // The activity itself is the SearchResultsListener, so results come back to
            // onResultsReady.
            SearchPresenter presenter = new SearchPresenter(new SearchLoader(SearchActivity.this), SearchActivity.this.getSupportLoaderManager(), SearchActivity.this);
            activity.suggestionLoader = presenter;
            SearchActivity.this.suggestionLoader.startLoading();
         }
      });
      animatorSet.start();
      // The watcher is attached at once, but searches start only after the presenter exists.
      this.searchInput.addTextChangedListener(new TextWatcher() {
         @Override
         public final void afterTextChanged(Editable editable) {
         }

         @Override
         public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         @Override
         public final void onTextChanged(CharSequence text, int start, int before, int count) {
            String query = String.valueOf(text);
            // Non-empty text is searched; empty text hides the suggestion list instead.
            if(!TextUtils.isEmpty(query)) {
               if(SearchActivity.this.suggestionLoader != null) {
                  SearchActivity.this.suggestionLoader.search(query);
               }
            } else {
               SearchActivity.this.setSuggestionsVisible(false);
            }
         }
      });
   }

   @Override
   public final void onResultsReady(List<String> query, List<SearchResult> suggestions) {
      this.setSuggestionsVisible(true);
      // The adapter is created on the first results and reused afterwards.
      if(this.suggestionAdapter == null) {
         this.suggestionAdapter = new SearchAdapter(this, query, suggestions);
         this.suggestionList.setAdapter(this.suggestionAdapter);
      } else {
         // Reattaches the adapter if the list has lost it, then replaces its data.
         if(this.suggestionList.getAdapter() == null) {
            this.suggestionList.setAdapter(this.suggestionAdapter);
         }

         this.suggestionAdapter.updateData(query, suggestions);
      }

   }

   /**
    * Called with false when the input is cleared and with true whenever results arrive.
    */
   public final void setSuggestionsVisible(boolean visible) {
      if(visible) {
         this.suggestionList.setVisibility(0);
      } else {
         this.suggestionList.setVisibility(8);
      }

   }
}
