package com.code;

import ads.AdManager;

/**
 * Fills MainApplication's package-private adsController field.
 */
public final class MainApplicationInjector {
    public static void setAdsController(MainApplication target, AdManager adsController) {
        target.adsController = adsController;
    }
}
