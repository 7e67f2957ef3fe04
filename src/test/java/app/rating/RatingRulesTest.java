/*
 * Tests the RateAppHelper singleton on when it opens the rating dialog and what each dialog button
 * does. Counters and flags live in the activity's default shared preferences and are read or
 * seeded by key. Limits come from the AppConfig installed through useConfig. The callback stores
 * the Boolean it is given, and the helpers reset it to null first, so a missed call stays visible.
 */
package app.rating;

import static app.config.ConfigTestSupport.latestDialog;
import static app.config.ConfigTestSupport.shownDialogs;
import static app.config.ConfigTestSupport.themedActivity;
import static app.config.ConfigTestSupport.useConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.code.domain.app.model.AppConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingRulesTest {
    /**
     * The helper is a shared singleton, so state it keeps in the preferences carries between calls
     * within a test.
     */
    private final RateAppHelper rating = RateAppHelper.INSTANCE;
    private AppCompatActivity activity;
    private SharedPreferences prefs;
    private Boolean result;
    /**
     * result stays null until the helper calls back; after that it holds the Boolean passed in.
     */
    private final Function1<Boolean, Unit> callback = shown -> {
        result = shown;
        return Unit.INSTANCE;
    };

    @Before
    public void setUp() {
        activity = themedActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void tearDown() throws Exception {
        useConfig(null);
    }

    @Test
    public void opensOnlyWhenCountersAndConfigAllow() throws Exception {
        AppConfig config = new AppConfig();
        config.launchMax = 2;
        config.actionMax = 1;
        config.forceRatingMax = 0;
        useConfig(config);
        rating.incrementLaunchCount(activity);
        rating.incrementSignificantActionCount(activity);
        // One launch against a launch limit of 2 is not enough, even though the single significant
        // action meets its limit of 1, and the callback reports false.
        assertFalse(maybeShow());
        assertEquals(false, result);

        rating.incrementLaunchCount(activity);
        // The second launch reaches the limit, the dialog opens, and both counters go back to
        // zero.
        assertTrue(maybeShow());
        assertEquals(0, prefs.getInt("KEY_LAUNCH_COUNT", -1));
        assertEquals(0, prefs.getInt("KEY_SIGNIFICANT_ACTION_COUNT", -1));

        // Counters well over both limits still show nothing once the never flag is set.
        prefs.edit().putInt("KEY_LAUNCH_COUNT", 9).putInt("KEY_SIGNIFICANT_ACTION_COUNT", 9)
                .putBoolean("KEY_RATE_NEVER", true).apply();
        assertFalse(maybeShow());

        // Forced by the config: shown forceRatingMax times whatever the counters, then it waits.
        config.forceRating = true;
        config.forceRatingMax = 2;
        prefs.edit().putInt("KEY_LAUNCH_COUNT", 0).putInt("KEY_SIGNIFICANT_ACTION_COUNT", 0).apply();
        // With forceRating on and forceRatingMax 2, the dialog opens twice from zero counters and
        // the third call is refused.
        assertTrue(maybeShow());
        assertTrue(maybeShow());
        assertFalse(maybeShow());
    }

    @Test
    public void buttonsOpenStoreWaitOrShare() throws Exception {
        useConfig(new AppConfig());
        clickInNewDialog(DialogInterface.BUTTON_POSITIVE);
        // Positive reports true, marks the rating done and opens the app's store details page.
        assertEquals(true, result);
        assertTrue(prefs.getBoolean("KEY_RATE_DONE", false));
        assertEquals("market://details?id=com.mellefen.tool",
                shadowOf(activity).getNextStartedActivity().getDataString());

        clickInNewDialog(DialogInterface.BUTTON_NEUTRAL);
        // Neutral reports false and starts nothing.
        assertEquals(false, result);
        assertNull(shadowOf(activity).getNextStartedActivity());

        clickInNewDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(true, result);
        // Negative reports true and opens a chooser wrapping a send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    private void clickInNewDialog(int button) {
        result = null;
        rating.showRatingDialog(activity, callback);
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        // Idling lets work posted by the click run before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean maybeShow() {
        int before = shownDialogs();
        result = null;
        rating.maybeShowRating(activity, callback);
        // The dialog count tells whether the dialog opened, while result separately holds what the
        // helper reported.
        return shownDialogs() > before;
    }
}
