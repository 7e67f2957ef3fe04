/*
 * Hands out objects tied to the activity given to the constructor. Each provide call except
 * provideActivity builds a new instance, so a caller that needs one shared object must keep its
 * own reference.
 */
package modules;

import android.app.Activity;

import app.config.ConfigManager;
import app.rating.ReviewManager;

import loader.DataLoader;

import menu.ProductPresenter;

/**
 * Objects that live as long as one activity.
 */
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    public Activity provideActivity() {
        return activity;
    }

    public ReviewManager provideReviewManager() {
        return new ReviewManager(activity);
    }

    public DataLoader provideDataLoader() {
        return new DataLoader();
    }

    /**
     * The presenter reads its config through the ConfigManager passed in, so it sees that
     * manager's current config rather than owning one.
     */
    public ProductPresenter provideProductPresenter(ConfigManager configManager) {
        return new ProductPresenter(configManager);
    }
}
