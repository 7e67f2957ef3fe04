// Stand-in for the app store's billing and licence client, which cannot be had here. With no store
// and no licence server, the licence answer always refuses and every purchase answers unpaid; only
// a test's own call to setTestPurchase marks a product as bought. Answers come on the main thread
// after the call returns, as the store's do.
package store;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingHelper {
    private static final Set<String> testPurchases = new LinkedHashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * No licence server can be reached, so the key is never confirmed and the answer is a refusal.
     */
    public void checkLicense(String licenseKey, LicenseListener listener) {
        handler.post(() -> listener.onLicenseChecked(false));
    }

    public void purchase(Activity activity, String productId, PurchaseListener listener) {
        boolean paid = testPurchases.contains(productId);
        handler.post(() -> listener.onPurchaseFinished(productId, paid));
    }

    /**
     * Product ids the store reports as bought.
     */
    public List<String> getPurchases() {
        return new ArrayList<>(testPurchases);
    }

    /**
     * No store screen is ever started, so no activity result belongs to the store.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Drops answers that have not been delivered yet.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Test hook: marks a product as bought. Nothing in the app calls it.
     */
    public static void setTestPurchase(String productId) {
        testPurchases.add(productId);
    }

    /**
     * Test hook: forgets every product marked by setTestPurchase.
     */
    public static void clearTestPurchases() {
        testPurchases.clear();
    }

    public interface LicenseListener {
        void onLicenseChecked(boolean licensed);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(String productId, boolean paid);
    }
}
