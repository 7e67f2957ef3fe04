/*
 * Base activity that applies the saved language, builds the dependency-injection components and
 * then lets the subclass set up its views. The language tag recorded in onCreate is compared on
 * each resume, and the activity is recreated when the tag differs. On destroy both component
 * references are dropped. Activities that use the app lock also clear the application's component.
 */
package appshell;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.code.MainApplication;

import di.AppComponent;
import di.ActivityComponent;
import components.ComponentFactory;
import localization.LanguageHelper;
import modules.ActivityModule;

public abstract class BaseActivity extends AppCompatActivity {
    protected AppComponent appComponent;
    protected String languageTag = "en-US";
    protected ActivityComponent activityComponent;

    private void initComponents() {
        appComponent = getMainApplication().getAppComponent();
        activityComponent = ComponentFactory.builder()
                .appComponent(getAppComponent())
                .activityModule(new ActivityModule(this))
                .build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    protected MainApplication getMainApplication() {
        return (MainApplication) getApplication();
    }

    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    protected abstract void setupViews();

    protected abstract boolean usesAppLock();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the activity's resources use the chosen language.
        LanguageHelper.applyLanguage(this);
        languageTag = LanguageHelper.getLanguageTag(this);
        super.onCreate(savedInstanceState);
        // Components are built before setupViews so subclasses can use them there.
        initComponents();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        appComponent = null;
        activityComponent = null;
        if (usesAppLock()) {
            MainApplication app = getMainApplication();
            if (app != null) {
                app.clearAppComponent();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreate when the language changed while this activity was in the background
        if (!languageTag.equals(LanguageHelper.getLanguageTag(this))) {
            recreate();
        }
    }
}
