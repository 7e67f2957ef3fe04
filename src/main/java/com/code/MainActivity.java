/*
 * Hosts the main screen: a tab strip driving a ViewPager of pages, a banner ad container and a
 * button shown while the screen-lock device admin is inactive. onCreate binds the views and builds
 * the pager and the admin receiver. On a first launch it also attaches the data loader, passes any
 * notification extra to it and starts the services. The config load then triggers a promotion
 * check, and the license check's callback sets up ads. Managers come in through setupViews, and
 * onDestroy releases them and clears most references.
 */
package com.code;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import appshell.BaseActivity;
import appshell.MainPagerAdapter;

import ads.AdManager;
import ads.AllowedAdSources;

import app.config.ConfigManager;
import app.config.PromotionManager;
import app.rating.RateAppHelper;
import app.rating.ReviewManager;

import billing.BillingManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.code.ads.BannerAdContainerView;
import com.code.customeview.BottomDialogExitConfirmation;
import com.code.domain.app.model.AppConfig;
import com.code.presentation.overlay.OverlayActionService;
import com.code.service.ScreenLockService;
import com.google.android.material.tabs.TabLayout;
import com.mellefen.tool.R;

import kotlin.Unit;

import teldenor.TeldeNorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loader.DataLoader;
import loader.LoadingView;

import logging.Logger;

import floating.OverlayView;

import page.PageFragment;

import store.BillingHelper;

public class MainActivity extends BaseActivity implements LoadingView {
    /**
     * Ids of the two navigation items, filled once by the static block; initViews selects the
     * first one at start-up.
     */
    public static final List<Integer> navigationItemIds = new ArrayList<>();
    /**
     * Static, so it is shared across the process; set true in onCreate and onResume and false in
     * onPause and onDestroy.
     */
    public static boolean isForeground;

    /**
     * Refreshes the turn-off button whenever one of the two device-admin broadcasts registered in
     * initViews arrives.
     */
    private final BroadcastReceiver adminReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTurnOffButton();
        }

    };
    /**
     * Created in initViews before the receiver is registered, so updateTurnOffButton always has a
     * controller to bind the click listener; nulled in onDestroy.
     */
    private TeldeNorManager screenLockController;
    @BindView(R.id.adContainer)
    BannerAdContainerView adContainerView;
    @BindView(R.id.btnTurnOff)
    Button btnTurnOff;
    ConfigManager configManager;
    DataLoader dataLoader;
    ReviewManager reviewManager;
    PromotionManager promotionManager;
    /**
     * Holds the BillingManager used for the license check in initServices and for activity results
     * in onActivityResult; released and nulled in onDestroy.
     */
    BillingManager updateManager;
    AdManager adManager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    BillingHelper billingHelper;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private ProgressDialog progressDialog;

    static {
        navigationItemIds.add(R.id.navigation_settings);
        navigationItemIds.add(R.id.navigation_apps);
    }

    private void initServices() {
        reviewManager.start();
        configManager.loadAsync(config -> onConfigUpdated(config));
        // The check gets the license string resource and billingHelper; its completion runs
        // onLicenseCheck, which is the only path shown that brings ads up.
        updateManager.checkLicense(getString(R.string.license), billingHelper, () -> onLicenseCheck());
        // postDelayed takes milliseconds, so the screen-lock and overlay services start about 3
        // seconds after first creation, on the main thread.
        this.tabLayout.postDelayed(() -> startOverlayService(), 3000L);
    }

    private void initDataLoader() {
        this.dataLoader.attach(this);
    }

    private void initViews() {
        this.pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        onTabSelected(navigationItemIds.get(0));
        this.screenLockController = new TeldeNorManager(this);
        // Either action refreshes the button, so it follows device-admin changes while the
        // activity is alive; onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("device_admin_action_enabled");
        intentFilter.addAction("device_admin_action_disabled");
        registerReceiver(this.adminReceiver, intentFilter);
        RateAppHelper rateAppHelper = RateAppHelper.INSTANCE;
        rateAppHelper.incrementSignificantActionCount(this);
        rateAppHelper.promptAfterDelay(this, 600000L);
        rateAppHelper.incrementLaunchCount(this);
    }

    private void checkPromotion() {
        // promotionManager is nulled in onDestroy, so a late call becomes a no-op.
        if (this.promotionManager != null)
            this.promotionManager.checkPromotion();
    }

    private void startOverlayService() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ScreenLockService.Companion.start(this);
        // The screen-lock service starts every time, but the overlay action service starts only
        // when its preference is on (default false); a failure to start it is logged and otherwise
        // ignored.
        if (sharedPreferences.getBoolean(getString(R.string.pref_key_overlay_action_button), false)) {
            try {
                Intent intent = new Intent(this, OverlayActionService.class);
                intent.putExtra("cutout_safe_area", OverlayView.getCutoutSafeArea(this));
                intent.setAction("action_overlay_show");
                startService(intent);
            } catch (Throwable th) {
                Logger.error(th);
            }
        }
    }

    private void onConfigUpdated(AppConfig appConfig){
        checkPromotion();
    }

    /**
     * Returns Unit to satisfy the callback's return type.
     */
    private Unit onLicenseCheck() {
        setupAds(this.configManager.getConfig());
        return Unit.INSTANCE;
    }

    /**
     * Hidden while the device admin is active; otherwise shown, with the controller's click
     * listener bound again on every refresh.
     */
    private void updateTurnOffButton() {
        if (TeldeNorManager.Companion.isAdminActive(this)) {
            this.btnTurnOff.setVisibility(View.GONE);
        } else {
            this.btnTurnOff.setVisibility(View.VISIBLE);
            this.screenLockController.bindClickListener(this.btnTurnOff);
        }
    }

    public PageFragment getCurrentPage() {
        // Null until initViews has created the adapter; the cast expects every pager fragment to
        // be a PageFragment.
        return this.pagerAdapter != null ? (PageFragment) this.pagerAdapter.getCurrentFragment() : null;
    }

    @Override
    public void hideLoading() {
        // Dismisses the dialog once and clears the reference, so repeated calls do nothing.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    protected void setupViews() {
        getActivityComponent().inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing by request code: 1234 may show the rating prompt when the saved config allows
        // it, and 3452 is dropped entirely. Any other code goes to the billing manager first and
        // reaches super only if that manager is null or returns false.
        if (requestCode == 1234) {
            if (ConfigManager.loadConfig(this).showRating) {
                RateAppHelper.INSTANCE.maybeShowRating(this, null);
            }
        } else if (3452 != requestCode &&(this.updateManager == null || !this.updateManager.handleActivityResult(requestCode, resultCode, data))) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        PageFragment currentPage = getCurrentPage();
        // A page that handles Back keeps the activity open; otherwise the exit confirmation dialog
        // is shown, and its callback finishes the activity.
        if (currentPage == null || !currentPage.handleBackPressed()) {
            BottomDialogExitConfirmation.create(this).show(v -> finish());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initViews();
        // A saved state exists on recreation. The loader, the notification data and the services are
        // then not started again.
        if (savedInstanceState == null) {
            initDataLoader();
            if (getIntent() != null) {
                handleAdditionalData(getIntent());
            }
            this.initServices();
        }
        isForeground = true;
    }

    @Override
    protected void onDestroy() {
        isForeground = false;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a failure is logged and the rest of the teardown still runs.
            unregisterReceiver(this.adminReceiver);
        } catch (Throwable th) {
            Logger.error(th);
        }
        // Each manager is released only if it was set, and the references are cleared afterwards.
        if (this.updateManager != null)
            this.updateManager.release();
        if (this.configManager != null)
            this.configManager.release();
        if (this.dataLoader != null)
            this.dataLoader.release();
        if (this.reviewManager != null)
            this.reviewManager.release();
        if (this.promotionManager != null)
            this.promotionManager.detach();
        if (this.screenLockController != null)
            this.screenLockController.clearActivity();
        this.adManager.detachActivity(this);
        this.screenLockController = null;
        this.configManager = null;
        this.dataLoader = null;
        this.reviewManager = null;
        this.promotionManager = null;
        this.updateManager = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A promotion check runs unless the new intent carried additional_data that the loader
        // took; a null intent also leads to the check.
        if (intent == null)
            checkPromotion();
        else if (!this.handleAdditionalData(intent))
            checkPromotion();

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.adContainerView.hide();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The admin state may have changed while the activity was paused, so the controller is
        // resumed and the button refreshed on each resume.
        if (this.screenLockController != null) {
            this.screenLockController.onResume();
            this.updateTurnOffButton();
        }
        // The banner hidden by onPause comes back once the licence callback has set ads up.
        if (this.adContainerView.getChildCount() > 0)
            this.adContainerView.show();
        isForeground = true;
    }

    public void onTabSelected(int itemId) {

    }

    @Override
    protected boolean usesAppLock() {
        return true;
    }

    /**
     * Returns true only when the extras hold an additional_data string and a loader is there to
     * take it; MainApplication sets that extra when a notification without a launch URL is opened.
     */
    private boolean handleAdditionalData(Intent intent) {
        String additionalData;
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        if ((additionalData = extras.getString("additional_data")) != null && this.dataLoader != null) {
            this.dataLoader.handleData(additionalData);
            return true;
        }
        return false;
    }

    private void setupAds(AppConfig appConfig) {
        // The six source lists come from the config, with an empty list in the last slot, and the
        // banner container is shown right after initialization.
        this.adManager.initialize(this, new AllowedAdSources(
                appConfig.enabledAdSources,
                appConfig.bannerAdSources,
                appConfig.fullscreenAdSources,
                appConfig.nativeDetailsAdSources,
                appConfig.nativeBannerAdSources,
                Collections.emptyList()));
        this.adContainerView.show();
    }
}
