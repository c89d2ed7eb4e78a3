/*
 * Ties the search box listeners to its window attachment: attaching sets HomeActivity's focus and
 * editor listeners, detaching clears them and unregisters this listener.
 */
package com.fenrolia.ui.home;

import android.view.View;

final class HomeAdapter$1 implements View.OnAttachStateChangeListener {
   private HomeAdapter adapter;

   HomeAdapter$1(HomeAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onViewAttachedToWindow(View view) {
      // The listeners are read from the activity at attach time, so after onDestroy has nulled
      // them this attaches null.
      adapter.activityHost.searchHolder.searchInput.setOnFocusChangeListener(adapter.activityHost.searchFocusListener);
      adapter.activityHost.searchHolder.searchInput.setOnEditorActionListener(adapter.activityHost.searchEditorListener);
   }

   @Override
   public final void onViewDetachedFromWindow(View view) {
      adapter.activityHost.searchHolder.searchInput.setOnFocusChangeListener(null);
      adapter.activityHost.searchHolder.searchInput.removeOnAttachStateChangeListener(this);
      adapter.activityHost.searchHolder.searchInput.setOnEditorActionListener(null);
   }
}
