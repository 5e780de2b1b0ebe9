// Stand-in for the outside line-chart library, written for this project (only what the app uses).
package chart.library.line.core.utils;

import android.content.res.Resources;

/**
 * Unit conversion for the chart.
 */
public final class DisplayUtils {

    /** Converts dp to px with the system display density. */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
