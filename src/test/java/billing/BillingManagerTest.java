/*
 * Tests BillingManager against BillingHelper's test purchase hooks. It covers a licence check
 * whose callback waits for the main looper, and a purchase the test marks as paid, followed by a
 * restore. tearDown clears the test purchases so none carries into the next test.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import store.BillingHelper;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private final BillingHelper helper = new BillingHelper();
    private final BillingManager billing = new BillingManager(helper);
    /**
     * A one-element array lets the anonymous callback and the lambda write the outcome.
     */
    private final String[] result = new String[1];

    @After
    public void tearDown() {
        BillingHelper.clearTestPurchases();
    }

    @Test
    public void refusedLicenceCallsBackOnceAfterTheAnswer() {
        int[] answers = new int[1];
        billing.checkLicense("YOUR_LICENSE_KEY", helper, () -> {
            answers[0]++;
            return Unit.INSTANCE;
        });
        // The callback must not run during checkLicense itself.
        assertEquals(0, answers[0]);

        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper runs, the callback fires exactly once.
        assertEquals(1, answers[0]);
    }

    /** The unpaid answer is covered through the More tab (MoreTabJobTest). */
    @Test
    public void purchaseTheStoreReportsPaidSucceedsAndIsRestored() {
        // Registering the product as a test purchase makes the store answer paid.
        BillingHelper.setTestPurchase("com.mellefen.tool.donate099");
        billing.purchase(Robolectric.buildActivity(Activity.class).get(), "com.mellefen.tool.donate099",
                new BillingManager.BillingCallback() {
                    @Override
                    public void onSuccess(String purchase) {
                        result[0] = "paid " + purchase;
                    }

                    @Override
                    public void onError(int responseCode, Throwable error) {
                        result[0] = "error " + responseCode;
                    }
                });
        // The success callback arrives through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("paid com.mellefen.tool.donate099", result[0]);

        billing.restorePurchases(count -> result[0] = "restored " + count);
        // Restore reports synchronously, counting the one test purchase.
        assertEquals("restored 1", result[0]);
    }
}
