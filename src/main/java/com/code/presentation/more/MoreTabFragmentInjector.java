/*
 * Assigns the config manager, billing manager and product presenter to a MoreTabFragment's
 * package-private fields. All three must be set before the fragment sets up its list or becomes
 * visible.
 */
package com.code.presentation.more;

import billing.BillingManager;

import app.config.ConfigManager;

import menu.ProductPresenter;

public final class MoreTabFragmentInjector {
  public static void setConfigRepository(MoreTabFragment instance,
      ConfigManager configRepository) {
    instance.configRepository = configRepository;
  }

  public static void setBilling(MoreTabFragment instance, BillingManager billing) {
    instance.billing = billing;
  }

  public static void setPresenter(MoreTabFragment instance, ProductPresenter presenter) {
    instance.presenter = presenter;
  }
}
