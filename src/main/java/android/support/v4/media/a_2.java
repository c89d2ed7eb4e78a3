package android.support.v4.media;

import android.text.TextUtils;

import com.fenrolia.ads.nativead.NativeAdBase;

/**
 * The ads area's own merged class under a support library name (not a support library class): the
 * per-network filter that a native load request may carry (NativeLoadRequest.getFuture).
 */
public abstract class a_2<T extends NativeAdBase> {

    /** True for an ad that is not worth serving: the app it advertises is installed already. */
    public static boolean a(NativeAdBase ad) {
        return !TextUtils.isEmpty(ad.getSocialContext()) && android.support.v4.b.a.a_2.e(ad.getSocialContext());
    }

    /** Whether the request takes another ad now. */
    public abstract boolean b();
}
