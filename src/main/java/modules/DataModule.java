/*
 * Creates the config task and the billing objects anew on each call. provideBillingManager takes
 * its BillingHelper as a parameter, so the caller decides which helper it shares.
 */
package modules;

import android.content.Context;

import app.task.ConfigTask;

import billing.BillingManager;

import store.BillingHelper;

/**
 * Data sources: the config download task and the store's billing.
 */
public class DataModule {

    public ConfigTask provideConfigTask(Context context) {
        return new ConfigTask(context);
    }

    public BillingHelper provideBillingHelper() {
        return new BillingHelper();
    }

    public BillingManager provideBillingManager(BillingHelper billingHelper) {
        return new BillingManager(billingHelper);
    }
}
