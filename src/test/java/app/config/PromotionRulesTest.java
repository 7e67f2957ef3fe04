/*
 * Checks when the promotion dialog appears again and what its buttons store. One PromotionManager
 * runs against the default shared preferences of a themed test activity. Each case writes the
 * stored promotion state by key, calls checkPromotion, and compares the dialog count before and
 * after. The config is installed through useConfig and cleared after each test. Further cases
 * cover detaching while a header image loads, falling back to defaults when the saved config file
 * cannot be parsed, and a banner pager restoring its saved state.
 */
package app.config;

import static app.config.ConfigTestSupport.latestDialog;
import static app.config.ConfigTestSupport.shownDialogs;
import static app.config.ConfigTestSupport.themedActivity;
import static app.config.ConfigTestSupport.useConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import banner.BannerPagerAdapter;

import com.code.domain.app.model.AppConfig;
import com.code.domain.app.model.Promotion;
import com.mellefen.tool.R;
import model.BannerItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionRulesTest {
    private static final String LINK = "http://localhost/app";
    private AppCompatActivity activity;
    private SharedPreferences prefs;
    /**
     * One manager per test instance; setUp wires it to the activity, its application context and
     * the preferences before any check runs.
     */
    private final PromotionManager manager = new PromotionManager();

    @Before
    public void setUp() {
        activity = themedActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        manager.setContext(activity.getApplicationContext());
        manager.setActivity(activity);
        manager.setPrefs(prefs);
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the installed config keeps one test's promotion from leaking into the next.
        useConfig(null);
    }

    @Test
    public void showsAgainOnlyAsCheckPromotionAllows() throws Exception {
        useConfig(config("Open", "Later", "No"));
        long now = System.currentTimeMillis();
        // This is 25 hours back, so every row using it lies more than a full day after the last
        // show.
        long dayAgo = now - 25 * 60 * 60 * 1000L;
        // Rows run in order against the same manager, and each row rewrites all four stored values
        // first, so no row depends on what the previous check stored.
        Object[][] cases = { // last id, interacted, dismiss count, last shown, shown now?
            {"old", true, 5, now, true}, // another id: counters reset, shown
            {"p1", false, 0, now, false}, // same id within a day
            {"p1", false, 1, dayAgo, true}, // a day later, dismissed fewer than showCount times
            {"p1", true, 0, dayAgo, false}, // the user interacted
            {"p1", false, 2, dayAgo, false}, // dismissed showCount times
        };
        for (Object[] c : cases) {
            prefs.edit().putString("LAST_PROMOTION_PREF_KEY", (String) c[0])
                    .putBoolean("LAST_PROMOTION_INTERACT_PREF_KEY", (Boolean) c[1])
                    .putInt("LAST_PROMOTION_DISMISS_PREF_KEY", (Integer) c[2])
                    .putLong("LAST_PROMOTION_TIME_PREF_KEY", (Long) c[3]).apply();
            // The row itself is the failure message, so a mismatch names the row that broke.
            assertEquals(Arrays.toString(c), c[4], checkShows());
        }
        // After the last row the stored id is still p1 and the interaction flag is false.
        assertEquals("p1", prefs.getString("LAST_PROMOTION_PREF_KEY", null));
        assertFalse(prefs.getBoolean("LAST_PROMOTION_INTERACT_PREF_KEY", true));
    }

    @Test
    public void buttonsUpdateCounters() throws Exception {
        useConfig(config("Open", "Later", "No"));
        // Neutral is the Later button; it counts as one dismiss and leaves the interaction flag
        // unset.
        click(showFresh(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, prefs.getInt("LAST_PROMOTION_DISMISS_PREF_KEY", 0));
        assertFalse(prefs.getBoolean("LAST_PROMOTION_INTERACT_PREF_KEY", false));

        click(showFresh(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("LAST_PROMOTION_INTERACT_PREF_KEY", false));
        // Positive opens the promotion link in a new activity, which Robolectric records instead
        // of starting.
        assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());

        click(showFresh(), DialogInterface.BUTTON_NEGATIVE);
        // Negative, the No button, also sets the interaction flag, which the table shows blocks
        // further shows.
        assertTrue(prefs.getBoolean("LAST_PROMOTION_INTERACT_PREF_KEY", false));

        // Without any button text a Close button is added; it counts as a dismiss.
        useConfig(config(null, null, null));
        // showFresh stores another id first, so the counters start from zero and the single Close
        // click below gives a dismiss count of exactly 1.
        AlertDialog dialog = showFresh();
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, prefs.getInt("LAST_PROMOTION_DISMISS_PREF_KEY", 0));
        assertFalse(prefs.getBoolean("LAST_PROMOTION_INTERACT_PREF_KEY", true));
    }

    @Test
    public void detachWhileTheHeaderLoadsDropsTheShow() throws Exception {
        AppConfig config = config("Open", "Later", "No");
        config.promotion.headerImageUrl = "file:///missing/header.png";
        useConfig(config);
        prefs.edit().putString("LAST_PROMOTION_PREF_KEY", "").apply();
        int before = shownDialogs();
        // The header points at a file that does not exist, so showing the dialog waits on that
        // load.
        manager.checkPromotion();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Detach comes after three seconds of main-looper time but before the load has had real
        // time to finish.
        manager.detach();
        // Fifty rounds of 20 ms real sleep plus an idle, about one second, give the background
        // load time to finish and post its result; no dialog may appear after detach.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before, shownDialogs());
    }

    @Test
    public void aDamagedStoredConfigGivesTheDefaults() throws Exception {
        // The file holds a truncated JSON object, so parsing fails and loadConfig must return a
        // default AppConfig.
        Files.write(new File(activity.getFilesDir(), "config.json").toPath(), "{\"launchMax\":".getBytes());
        assertEquals(new AppConfig().launchMax, ConfigManager.loadConfig(activity).launchMax);
    }

    @Test
    public void restoredBannerPagerSelectsItsPageAgain() {
        SparseArray<Parcelable> saved = new SparseArray<>();
        // Round one restores from an empty state and then saves; round two builds a new pager with
        // the same id, so restoreHierarchyState finds the saved entry under that id.
        for (int round = 0; round < 2; round++) {
            ViewPager pager = new ViewPager(activity);
            pager.setId(R.id.bannerPager);
            BannerPagerAdapter<BannerItem> adapter = new BannerPagerAdapter<>(activity, new PromotionBannerFactory());
            pager.setAdapter(adapter);
            adapter.setData(Collections.singletonList(new BannerItem("file:///b.png")));
            pager.restoreHierarchyState(saved);
            activity.setContentView(pager);
            shadowOf(Looper.getMainLooper()).idle();
            // The single page must carry elevation 10 both fresh and after restore, which is how
            // this test sees that the page is selected again.
            assertEquals(10f, pager.getChildAt(0).getElevation(), 0f);
            pager.saveHierarchyState(saved);
        }
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the work posted by the click handler run before the caller reads preferences
        // or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog showFresh() {
        // An id other than p1 makes the manager treat p1 as new, which resets its counters as in
        // the first table row, so the dialog is expected to show.
        prefs.edit().putString("LAST_PROMOTION_PREF_KEY", "").apply();
        assertTrue(checkShows());
        return (AlertDialog) latestDialog();
    }

    private boolean checkShows() {
        int before = shownDialogs();
        manager.checkPromotion();
        // Three seconds of looper time let any delayed or posted show run before dialogs are
        // counted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shownDialogs() > before;
    }

    /**
     * Each button text may be null, and with all three null the dialog adds its own Close button;
     * showCount 2 is the dismiss limit the table relies on, where two dismisses stop the dialog
     * and one does not.
     */
    private static AppConfig config(String cta, String neutral, String negative) {
        Promotion promotion = new Promotion();
        promotion.id = "p1";
        promotion.title = "Promo";
        promotion.cta = cta;
        promotion.btnNeu = neutral;
        promotion.btnNeg = negative;
        promotion.link = LINK;
        promotion.showCount = 2;
        AppConfig config = new AppConfig();
        config.promotion = promotion;
        return config;
    }
}
