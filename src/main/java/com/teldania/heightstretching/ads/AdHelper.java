package com.teldania.heightstretching.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.ads.nativetemplates.NativeAdService;
import com.google.android.ads.nativetemplates.TemplateView;

/**
 * Asks the ad service for a native ad for one TemplateView. The template is shown when an ad
 * comes and hidden when none does.
 */
public class AdHelper {
    private Context context;
    private Activity activity;

    public AdHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Loads an ad into the activity's TemplateView with the given id.
     */
    public void loadNativeAd(int templateId) {
        // The id must name a TemplateView in the activity's current layout, because the cast fails
        // on any other view type.
        loadNativeAd((TemplateView) activity.findViewById(templateId));
    }

    /**
     * Loads an ad into the given TemplateView, such as one inside a list row.
     */
    public void loadNativeAd(TemplateView template) {
        // Visibility changes only in these callbacks, so until one arrives the template keeps
        // whatever visibility its layout gives it.
        NativeAdService.requestNativeAd(context, template, new NativeAdService.Callback() {
            @Override
            public void onAdLoaded(TemplateView template) {
                template.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(TemplateView template) {
                // GONE rather than INVISIBLE, so a template without an ad takes no space in the
                // layout.
                template.setVisibility(View.GONE);
            }
        });
    }
}
