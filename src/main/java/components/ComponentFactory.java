/*
 * Builds the activity-scoped object graph and fills the fields of the activity and its pages
 * through static injector helpers. The Builder must be given both an AppComponent and an
 * ActivityModule before build. The constructor wraps three factories in DoubleCheck, so each
 * scoped object is made lazily on its first get() and kept for this component. The inject methods
 * only read from these providers or ask the app component, so the first inject call is what
 * creates the scoped objects.
 */
package components;

import app.config.PromotionManager;
import app.config.PromotionManagerFactory;
import app.config.PromotionManagerMembersInjector;
import app.rating.ReviewManager;

import com.code.MainActivity;
import com.code.MainActivityInjector;
import com.code.customeview.BottomDialogExitConfirmation;
import com.code.customeview.EmptyMessageView;
import com.code.presentation.more.MenuItemView;
import com.code.presentation.more.MenuItemViewInjector;
import com.code.presentation.more.MoreTabFragment;
import com.code.presentation.more.MoreTabFragmentInjector;
import com.code.presentation.settings.SettingsFragmentInjector;
import com.code.presentation.settings.SettingsFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import di.AppComponent;
import di.ActivityComponent;

import javax.inject.Provider;

import loader.DataLoader;

import modules.ActivityModule;

/**
 * Hand-written activity component in the shape Dagger generates. The review manager, data loader
 * and promotion manager are kept for the life of this component; the app component supplies the
 * rest.
 */
public final class ComponentFactory implements ActivityComponent {
    /**
     * Supplies the application-wide objects; it is asked again on every inject call rather than
     * its results being cached here.
     */
    private final AppComponent appComponent;
    private final ActivityModule activityModule;
    /**
     * Each of these three providers wraps its factory in DoubleCheck: the first get() creates the
     * object and later calls return that same instance.
     */
    private final Provider<ReviewManager> reviewManagerProvider;
    private final Provider<DataLoader> dataLoaderProvider;
    private final Provider<PromotionManager> promotionManagerProvider;

    private ComponentFactory(AppComponent appComponent, ActivityModule activityModule) {
        this.appComponent = appComponent;
        this.activityModule = activityModule;
        // Method references defer the module calls until the first get(), so building the
        // component creates nothing.
        Provider<ReviewManager> reviewManager = activityModule::provideReviewManager;
        reviewManagerProvider = DoubleCheck.provider(reviewManager);
        Provider<DataLoader> dataLoader = activityModule::provideDataLoader;
        dataLoaderProvider = DoubleCheck.provider(dataLoader);
        // newPromotionManager reads appComponent and activityModule, which are assigned above
        // before any get() can run.
        Provider<PromotionManager> promotionManager = this::newPromotionManager;
        promotionManagerProvider = DoubleCheck.provider(promotionManager);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates a PromotionManager, then sets its context, activity and preferences by member
     * injection. Only the DoubleCheck provider calls it, so it runs at most once per component.
     */
    private PromotionManager newPromotionManager() {
        PromotionManager instance = PromotionManagerFactory.create();
        PromotionManagerMembersInjector.injectContext(instance, appComponent.context());
        PromotionManagerMembersInjector.injectActivity(instance, activityModule.provideActivity());
        PromotionManagerMembersInjector.injectPreferences(instance, appComponent.sharedPreferences());
        return instance;
    }

    /**
     * Because the scoped objects come from providers, two activities injected by the same
     * component would share one review manager, data loader and promotion manager. The update
     * manager slot is filled with the app component's BillingManager.
     */
    @Override
    public void inject(MainActivity activity) {
        MainActivityInjector.setAdManager(activity, appComponent.adManager());
        MainActivityInjector.setConfigManager(activity, appComponent.configManager());
        MainActivityInjector.setReviewManager(activity, reviewManagerProvider.get());
        MainActivityInjector.setUpdateManager(activity, appComponent.billingManager());
        MainActivityInjector.setBillingHelper(activity, appComponent.billingHelper());
        MainActivityInjector.setDataLoader(activity, dataLoaderProvider.get());
        MainActivityInjector.setPromotionManager(activity, promotionManagerProvider.get());
    }

    /**
     * The dialog has no injected members.
     */
    @Override
    public void inject(BottomDialogExitConfirmation view) {
    }

    /**
     * The view has no injected members.
     */
    @Override
    public void inject(EmptyMessageView view) {
    }

    @Override
    public void inject(MenuItemView view) {
        MenuItemViewInjector.setConfigRepository(view, appComponent.configManager());
        MenuItemViewInjector.setPreferences(view, appComponent.sharedPreferences());
    }

    @Override
    public void inject(MoreTabFragment fragment) {
        MoreTabFragmentInjector.setConfigRepository(fragment, appComponent.configManager());
        MoreTabFragmentInjector.setBilling(fragment, appComponent.billingManager());
        // The presenter is not held by a provider: provideProductPresenter is called again on each
        // inject, with the app component's config manager.
        MoreTabFragmentInjector.setPresenter(fragment,
                activityModule.provideProductPresenter(appComponent.configManager()));
    }

    @Override
    public void inject(SettingsFragment fragment) {
        SettingsFragmentInjector.setAdManager(fragment, appComponent.adManager());
    }

    /**
     * Collects both dependencies; each setter rejects null at once through checkNotNull.
     */
    public static final class Builder {
        private AppComponent appComponent;
        private ActivityModule activityModule;

        private Builder() {
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder activityModule(ActivityModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        /**
         * Throws IllegalStateException if either setter was never called; this builder has no
         * default for either dependency.
         */
        public ActivityComponent build() {
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
            return new ComponentFactory(appComponent, activityModule);
        }
    }
}
