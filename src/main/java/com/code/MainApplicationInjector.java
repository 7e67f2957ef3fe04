/*
 * Gives MainApplication the AdManager that initAdmobOpenAd and shouldShowOpenAd read.
 */
package com.code;

import ads.AdManager;

/**
 * Fills MainApplication's package-private adManager field.
 */
public final class MainApplicationInjector {
    public static void setAdManager(MainApplication target, AdManager adManager) {
        target.adManager = adManager;
    }
}
