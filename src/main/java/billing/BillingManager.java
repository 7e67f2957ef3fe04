package billing;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import logging.Logger;

import store.BillingHelper;

/**
 * The licence check and the in-app purchases, both answered by the store's BillingHelper. A
 * purchase is reported as a success only when the store says it is paid.
 */
public class BillingManager {
    /**
     * Response code handed to BillingCallback.onError when the store reports a purchase as not paid.
     */
    private static final int RESPONSE_NOT_PAID = 1;

    private final BillingHelper billingHelper;

    public BillingManager(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    /**
     * onChecked runs once the licence server has answered, whatever the answer. A refusal is only
     * logged: it unlocks nothing.
     */
    public void checkLicense(String licenseKey, BillingHelper helper, Function0<Unit> onChecked) {
        helper.checkLicense(licenseKey, licensed -> {
            Logger.log("License check: %s", licensed ? "licensed" : "refused");
            onChecked.invoke();
        });
    }

    public void purchase(Activity activity, String productId, BillingCallback callback) {
        billingHelper.purchase(activity, productId, (id, paid) -> {
            if (paid) {
                callback.onSuccess(id);
            } else {
                callback.onError(RESPONSE_NOT_PAID, new IllegalStateException("Purchase not paid: " + id));
            }
        });
    }

    /**
     * The callback gets the number of products the store reports as bought.
     */
    public void restorePurchases(RestoreCallback callback) {
        callback.onRestored(billingHelper.getPurchases().size());
    }

    /**
     * Returns true only if the result belonged to a store screen and was consumed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        billingHelper.release();
    }

    public interface BillingCallback {
        void onSuccess(String purchase);

        void onError(int responseCode, Throwable error);
    }

    public interface RestoreCallback {
        void onRestored(int restoredCount);
    }
}
