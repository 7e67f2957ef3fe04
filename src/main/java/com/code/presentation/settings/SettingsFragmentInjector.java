/*
 * Writes the given AdManager straight into a SettingsFragment's adManager field, filling that
 * dependency from outside.
 */
package com.code.presentation.settings;

import ads.AdManager;

public final class SettingsFragmentInjector {

    public static void setAdManager(SettingsFragment target,
                                    AdManager adManager) {
        target.adManager = adManager;
    }
}
