/*
 * Supplies a MenuItemView with its config source and shared preferences by assigning its fields
 * directly, so no constructor is needed.
 */
package com.code.presentation.more;

import android.content.SharedPreferences;

import app.config.ConfigManager;

public final class MenuItemViewInjector {
  public static void setConfigRepository(MenuItemView instance, ConfigManager configRepository) {
    instance.appConfigSource = configRepository;
  }

  public static void setPreferences(MenuItemView instance, SharedPreferences preferences) {
    instance.prefs = preferences;
  }
}
