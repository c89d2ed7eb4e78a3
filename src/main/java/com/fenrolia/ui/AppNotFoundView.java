/*
 * Screen contract for AppNotFoundPresenter: shows the loaded native ad and toggles a loading
 * indicator.
 */
package com.fenrolia.ui;

import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.ui.base.ActivityHost;

public interface AppNotFoundView extends ActivityHost {

   void showAd(NativeAdBase ad);

   void showLoading();

   void hideLoading();
}
