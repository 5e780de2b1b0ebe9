// Stand-in written for this project for the native ad service (Google Mobile Ads);
// it serves no ads.
package com.google.android.ads.nativetemplates;

import android.content.Context;

/**
 * Ad service stand-in: every request answers "no ad" at once.
 */
public final class NativeAdService {

    /** Result of a native ad request. */
    public interface Callback {
        void onAdLoaded(TemplateView template);

        void onAdFailedToLoad(TemplateView template);
    }

    private NativeAdService() {
    }

    /** Calls {@code callback.onAdFailedToLoad(template)} before returning. */
    public static void requestNativeAd(Context context, TemplateView template, Callback callback) {
        callback.onAdFailedToLoad(template);
    }
}
