package base;

import android.app.Application;

import timber.log.Timber;

/**
 * Base for the application class: sets up logging, which logging.Logger hands to Timber.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The forest is process-wide, so a tree is planted only once.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }
}
