package com.code.presentation.settings;

import ads.AdManager;

public final class OverlayControllerBinder {

    /**
     * Stores the AdManager in the fragment's package-private field.
     */
    public static void bindOverlayController(SettingsFragment target,
                                             AdManager service) {
        target.overlayController = service;
    }
}
