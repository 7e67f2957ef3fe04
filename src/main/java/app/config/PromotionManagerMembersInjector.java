/*
 * Static helpers that hand a context, an activity and shared preferences to a PromotionManager.
 * Each helper forwards its one value to the matching setter and does nothing else.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sets PromotionManager's properties. Each property stays unset until its method is called.
 */
public final class PromotionManagerMembersInjector {
    public static void injectContext(PromotionManager instance, Context context) {
        instance.setContext(context);
    }

    public static void injectActivity(PromotionManager instance, Activity activity) {
        instance.setActivity(activity);
    }

    public static void injectPreferences(PromotionManager instance, SharedPreferences preferences) {
        instance.setPrefs(preferences);
    }
}
