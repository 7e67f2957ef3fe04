package app.rating;

import android.content.res.Resources;

/**
 * dp to pixels with the system display density, for callers without a Context.
 */
public class DpUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
