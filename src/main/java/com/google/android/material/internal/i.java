/*
 * Static helpers for view code: converting dp to pixels, summing the elevations of a view's
 * ancestors, and mapping integer codes to PorterDuff modes with a fallback supplied by the caller.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

public class i {

    /**
     * Converts dp to pixels using the device density.
     */
    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Walks up the parent chain adding each ancestor's elevation, and stops at the first parent
     * that is not a View; the view's own elevation is not counted, so parents at 2 and 4 give 6.
     */
    public static float getParentAbsoluteElevation(View view) {
        float elevation = 0.0f;
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            elevation += ViewCompat.getElevation((View)parent);
            parent = parent.getParent();
        }
        return elevation;
    }

    /**
     * Any value other than the six listed returns mode unchanged, even when mode is null.
     */
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode mode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return mode;
        }
    }
}
