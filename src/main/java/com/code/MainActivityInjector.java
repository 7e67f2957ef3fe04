/*
 * Static setters that each store one given manager into a package-private field of MainActivity
 * from outside that class. Each one is a plain assignment with no checks. MainActivity reads these
 * fields in initServices, setupAds and onDestroy, so they need to be filled before onCreate
 * reaches those calls.
 */
package com.code;

import ads.AdManager;

import app.config.ConfigManager;
import app.config.PromotionManager;
import app.rating.ReviewManager;

import billing.BillingManager;

import loader.DataLoader;

import store.BillingHelper;

public final class MainActivityInjector {
    public static void setAdManager(MainActivity target, AdManager adManager) {
        target.adManager = adManager;
    }

    public static void setConfigManager(MainActivity target, ConfigManager configManager) {
        target.configManager = configManager;
    }

    public static void setReviewManager(MainActivity target, ReviewManager reviewManager) {
        target.reviewManager = reviewManager;
    }

    public static void setUpdateManager(MainActivity target, BillingManager updateManager) {
        target.updateManager = updateManager;
    }

    public static void setBillingHelper(MainActivity target, BillingHelper billingHelper) {
        target.billingHelper = billingHelper;
    }

    public static void setDataLoader(MainActivity target, DataLoader dataLoader) {
        target.dataLoader = dataLoader;
    }

    public static void setPromotionManager(MainActivity target, PromotionManager promotionManager) {
        target.promotionManager = promotionManager;
    }
}
