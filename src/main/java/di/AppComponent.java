package di;

import android.content.Context;
import android.content.SharedPreferences;

import ads.AdManager;

import app.config.ConfigManager;

import billing.BillingManager;

import com.code.MainApplication;

import store.BillingHelper;

/**
 * The application component. Its objects are created once per component and shared by every
 * activity component built on it.
 */
public interface AppComponent {
    void inject(MainApplication application);

    Context context();

    SharedPreferences sharedPreferences();

    AdManager adManager();

    ConfigManager configManager();

    BillingHelper billingHelper();

    BillingManager billingManager();
}
