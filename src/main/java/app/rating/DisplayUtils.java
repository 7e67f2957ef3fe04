/*
 * Reads display metrics to give the screen width and height in pixels and to convert dp to pixels.
 */
package app.rating;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion, in pixels.
 */
public class DisplayUtils {

    /**
     * The width comes from the activity window's default display, while the height below uses the
     * resources' metrics.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The result is not rounded: for example, 16 dp at density 2.75 gives 44.0 px.
     */
    public static float dpToPx(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
