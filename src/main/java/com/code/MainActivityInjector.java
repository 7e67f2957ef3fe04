package com.code;

import ads.AdManager;

import app.config.ConfigManager;
import app.config.PromotionManager;
import app.rating.ReviewManager;

import billing.BillingManager;

import loader.DataLoader;

import store.BillingHelper;

/**
 * Static setters that fill MainActivity's package-private dependency fields. Each method assigns
 * exactly one field, with no null checks.
 */
public final class MainActivityInjector {
    public static void setAdsController(MainActivity target, AdManager adsController) {
        target.adsController = adsController;
    }

    public static void setRatingManager(MainActivity target, ConfigManager ratingManager) {
        target.ratingManager = ratingManager;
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

    public static void setSessionController(MainActivity target, PromotionManager sessionController) {
        target.sessionController = sessionController;
    }
}
