/*
 * Builds application-wide objects from the Application given to the constructor. Each
 * provideAdManager call creates another AdManagerImpl, so the caller decides whether one instance
 * is kept and shared.
 */
package modules;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import ads.AdManager;
import ads.AdManagerImpl;

/**
 * Application-wide objects: the application context, the default preferences and the ad manager.
 */
public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    /**
     * The Application itself is the Context handed to the other provide methods.
     */
    public Context provideContext() {
        return application;
    }

    public SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public AdManager provideAdManager(Context context) {
        return new AdManagerImpl(context);
    }
}
