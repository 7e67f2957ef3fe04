package localization;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * The app's language: a BCP-47 tag stored under KEY_LANGUAGE, or the device language when none is
 * stored.
 */
public final class LanguageHelper {
    private static final String KEY_LANGUAGE = "KEY_LANGUAGE";

    private LanguageHelper() {
    }

    public static String getLanguageTag(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LANGUAGE, Locale.getDefault().toLanguageTag());
    }

    /**
     * Sets the language as the default locale and as the locale of the activity's resources.
     */
    public static void applyLanguage(Activity activity) {
        Locale locale = Locale.forLanguageTag(getLanguageTag(activity));
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
