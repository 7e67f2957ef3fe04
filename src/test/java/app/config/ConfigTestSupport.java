/*
 * Static helpers for the config, promotion and rating tests. They put a config straight into
 * ConfigManager's private static cache, build a resumed themed host activity, poll until
 * background work finishes, and read shown dialogs through ShadowDialog. views() flattens a view
 * tree in pre-order, with the root first, and texts() and imagesShown() filter that list.
 */
package app.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.code.domain.app.model.AppConfig;
import com.mellefen.tool.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps for the config, promotion and rating tests.
 */
public final class ConfigTestSupport {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ConfigTestSupport() {
    }

    /** Sets (or with null clears) the config ConfigManager.loadConfig hands out. */
    public static void useConfig(AppConfig config) throws Exception {
        // The field is static, so set takes null as its target object.
        Field cached = ConfigManager.class.getDeclaredField("cachedConfig");
        cached.setAccessible(true);
        cached.set(null, config);
    }

    /** A plain activity in the app's theme, resumed, to host the dialogs. */
    public static AppCompatActivity themedActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup, so the views created during setup use AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** Runs main-looper tasks until the condition holds, letting background threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 seconds in all. If the condition never holds, the
        // method returns without failing, so the caller must assert the result.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more drain runs tasks posted by the last background step after the condition turned
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int shownDialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Texts of all TextViews (buttons included) under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            // Visibility is checked only on the TextView itself, so a visible TextView inside a
            // hidden parent is still counted.
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** ImageViews under root that show a drawable, leaving out those inside skip. */
    public static int imagesShown(View root, View skip) {
        int count = 0;
        for (View view : views(root)) {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                    && !isInside(view, skip)) {
                count++;
            }
        }
        return count;
    }

    private static boolean isInside(View view, View parent) {
        // Walks from the view itself up through its View parents and stops at the first parent
        // that is not a View. A null skip never matches, so nothing is left out.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first: the root is added first, then each child's whole subtree in child order.
     */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }
}
