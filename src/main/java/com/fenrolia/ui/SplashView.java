/*
 * Screen contract for SplashPresenter: shows the splash image and texts, and runs the final action
 * through the view.
 */
package com.fenrolia.ui;

import android.graphics.Bitmap;

import com.fenrolia.ui.base.ActivityHost;

public interface SplashView extends ActivityHost {

   void showImage(Bitmap bitmap);

   void postAction(Runnable action);

   void showText(String text);
}
