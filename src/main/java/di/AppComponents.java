/*
 * Builds the application-wide object graph from an AppModule and a DataModule and hands it out
 * through AppComponent's getters, which activity components call. The providers are chained:
 * preferences, ad manager and config task each pull from the context provider,
 * ConfigManagerFactory assembles the config manager from three providers, and the billing manager
 * pulls the billing helper. Building the component creates nothing; each object appears on the
 * first get() of its provider.
 */
package di;

import android.content.Context;
import android.content.SharedPreferences;

import ads.AdManager;

import app.config.ConfigManager;
import app.config.ConfigManagerFactory;
import app.task.ConfigTask;

import billing.BillingManager;

import com.code.MainApplication;
import com.code.MainApplicationInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import modules.AppModule;
import modules.DataModule;

import store.BillingHelper;

/**
 * Hand-written application component in the shape Dagger generates. Every object but the config
 * task is created on first use and then kept for the life of this component.
 */
public final class AppComponents implements AppComponent {
    private final Provider<Context> contextProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<AdManager> adManagerProvider;
    private final Provider<ConfigManager> configManagerProvider;
    private final Provider<BillingHelper> billingHelperProvider;
    private final Provider<BillingManager> billingManagerProvider;

    /**
     * Suppresses the warning raised by the cast of ConfigManagerFactory.create's result to
     * Provider<ConfigManager>.
     */
    @SuppressWarnings("unchecked")
    private AppComponents(AppModule appModule, DataModule dataModule) {
        // This provider is not wrapped in DoubleCheck, so every get(), including those inside the
        // lambdas below, calls provideContext again.
        contextProvider = appModule::provideContext;
        Provider<SharedPreferences> preferences =
                () -> appModule.provideSharedPreferences(contextProvider.get());
        // Wrapped, so the preferences are created from the context once and then reused.
        sharedPreferencesProvider = DoubleCheck.provider(preferences);
        Provider<AdManager> adManager = () -> appModule.provideAdManager(contextProvider.get());
        adManagerProvider = DoubleCheck.provider(adManager);
        // Left unwrapped, so whoever holds this provider calls provideConfigTask on each get().
        Provider<ConfigTask> configTaskProvider =
                () -> dataModule.provideConfigTask(contextProvider.get());
        // The factory gets providers, not instances, so no context, preferences or task is fetched
        // here. The outer DoubleCheck keeps a single ConfigManager.
        configManagerProvider = DoubleCheck.provider((Provider<ConfigManager>) ConfigManagerFactory.create(
                contextProvider, sharedPreferencesProvider, configTaskProvider));
        Provider<BillingHelper> billingHelper = dataModule::provideBillingHelper;
        billingHelperProvider = DoubleCheck.provider(billingHelper);
        // Reads billingHelperProvider, so this manager and billingHelper() share one helper
        // instance.
        Provider<BillingManager> billingManager =
                () -> dataModule.provideBillingManager(billingHelperProvider.get());
        billingManagerProvider = DoubleCheck.provider(billingManager);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(MainApplication application) {
        // This may be the first get(), which creates the ad manager; later adManager() calls
        // return this same object.
        MainApplicationInjector.setAdManager(application, adManagerProvider.get());
    }

    @Override
    public Context context() {
        return contextProvider.get();
    }

    @Override
    public SharedPreferences sharedPreferences() {
        return sharedPreferencesProvider.get();
    }

    @Override
    public AdManager adManager() {
        return adManagerProvider.get();
    }

    @Override
    public ConfigManager configManager() {
        return configManagerProvider.get();
    }

    @Override
    public BillingHelper billingHelper() {
        return billingHelperProvider.get();
    }

    @Override
    public BillingManager billingManager() {
        return billingManagerProvider.get();
    }

    public static final class Builder {
        private AppModule appModule;
        private DataModule dataModule;

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder dataModule(DataModule dataModule) {
            this.dataModule = Preconditions.checkNotNull(dataModule);
            return this;
        }

        /**
         * The app module is required; a missing data module is created.
         */
        public AppComponent build() {
            // Throws IllegalStateException when appModule was never set.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // A DataModule that was set is used as is; otherwise one is made with its no-argument
            // constructor.
            if (dataModule == null) {
                dataModule = new DataModule();
            }
            return new AppComponents(appModule, dataModule);
        }
    }
}
