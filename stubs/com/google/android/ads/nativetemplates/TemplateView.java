// Stand-in written for this project for Google's native ad templates (com.google.android.ads.nativetemplates);
// an empty frame that an ad would fill.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that would hold a native ad; this stand-in never shows one.
 */
public class TemplateView extends FrameLayout {

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
