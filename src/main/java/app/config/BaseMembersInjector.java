package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes package-private fields directly. Each field stays unset until its method is called.
 */
public final class BaseMembersInjector {
    public static void injectContext(PromotionManager instance, Context context) {
        instance.context = context;
    }

    public static void injectActivity(PromotionManager instance, Activity activity) {
        instance.activity = activity;
    }

    public static void injectPreferences(PromotionManager instance, SharedPreferences preferences) {
        instance.prefs = preferences;
    }
}
