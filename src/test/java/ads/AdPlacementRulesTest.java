/*
 * Checks the ad rules: which placements AdManagerImpl registers an "admob" source for, given the
 * ads-enabled and ad-free settings and an AllowedAdSources; how DefaultAdUnitInfo reads ids and
 * cache sizes from an asset map keyed by source and placement; and when AdmobOpenAppAd asks to
 * show an ad. All the tests write the same default SharedPreferences, so each test sets the flags
 * it depends on before it builds the object under test.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.quatera.lib.admobads.AdmobOpenAppAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPlacementRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Lower case on purpose: an allowed source written "AdMob" registers nothing, so source names
     * are matched case-sensitively.
     */
    private static final List<String> ADMOB = Collections.singletonList("admob");

    @Test
    public void initRegistersOnlyListedSourcesAndAdFreeKeepsOnlyRewarded() {
        AllowedAdSources all = new AllowedAdSources(ADMOB, ADMOB, ADMOB, ADMOB, ADMOB, ADMOB);
        // Labels come back in the fixed order used by registered(), each followed by a space.
        assertEquals("rewarded interstitial banner native exit nativeBanner ", registered(true, false, all));
        // Ad-free leaves only the rewarded placement registered.
        assertEquals("rewarded ", registered(true, true, all));
        // With ads disabled, nothing is registered, even when every source list allows admob.
        assertEquals("", registered(false, false, all));
        List<String> none = Collections.emptyList();
        // Changing only the first list to "AdMob" leaves every placement unregistered.
        assertEquals("", registered(true, false, new AllowedAdSources(Collections.singletonList("AdMob"), ADMOB, ADMOB, ADMOB, ADMOB, ADMOB)));
        // With the last four lists empty, only banner is registered.
        assertEquals("banner ", registered(true, false, new AllowedAdSources(ADMOB, ADMOB, none, none, none, none)));
    }

    @Test
    public void adUnitInfoReadsSourceAndPlacementKeys() {
        // Keys follow the pattern source_placement_suffix; this map gives NativeExit an id and a
        // cache size, and gives Banner only an unparsable cache size.
        HashMap<String, String> assets = new HashMap<>();
        assets.put("src_app_id", "app-1");
        assets.put("src_nativeexit_id", "unit-1");
        assets.put("src_nativeexit_max_cache", "5");
        assets.put("src_banner_max_cache", "abc");
        DefaultAdUnitInfo exit = new DefaultAdUnitInfo(app, assets, "src", AdPlacementType.NativeExit);
        DefaultAdUnitInfo banner = new DefaultAdUnitInfo(app, assets, "src", AdPlacementType.Banner);
        // The string "5" comes back as the integer 5.
        assertEquals(Arrays.asList("app-1", "unit-1", 5), Arrays.asList(exit.getAppId(), exit.getAdUnitId(), exit.getMaxCacheSize()));
        assertNull(banner.getAdUnitId());
        // "abc" cannot be parsed, so the cache size falls back to 3.
        assertEquals(3, banner.getMaxCacheSize());
        assets.put("src_nativeexit_max_cache", "1");
        // Equal even though the cache size changed from 5 to 1, while a different source name
        // (next line) makes the objects unequal.
        assertEquals(exit, new DefaultAdUnitInfo(app, assets, "src", AdPlacementType.NativeExit));
        assertNotEquals(exit, new DefaultAdUnitInfo(app, assets, "other", AdPlacementType.NativeExit));
    }

    @Test
    public void openAppAdShowsOnlyFreshAdsAndNothingWhileAdFree() throws Exception {
        // Ad-free is on while the ad object is built and the screen first comes up.
        prefs.edit().putBoolean(AdSettingsImpl.KEY_AD_FREE, true).commit();
        HashMap<String, String> assets = new HashMap<>();
        assets.put("admob_openapp_id", "unit");
        List<Activity> asked = new ArrayList<>();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class);
        // The last argument records each activity the ad asks to show on, so asked.size() counts
        // show requests.
        AdmobOpenAppAd openAd = new AdmobOpenAppAd(app, screen.get().getLifecycle(), assets,
                new AdSettingsImpl(app), Collections.emptyList(), activity -> asked.add(activity));
        screen.setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        prefs.edit().putBoolean(AdSettingsImpl.KEY_AD_FREE, false).commit();
        // The first return after ad-free is cleared asks for nothing; the second return asks once.
        backToFront(screen);
        assertEquals(0, asked.size());
        backToFront(screen);
        assertEquals(1, asked.size());

        Field loadTime = AdmobOpenAppAd.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        // Sets the load time to 4 × 3,600,000 ms = 14,400,000 ms plus one second in the past. The
        // next return asks for nothing and the one after asks again.
        loadTime.setLong(openAd, System.currentTimeMillis() - 4 * 3600_000L - 1000);
        backToFront(screen);
        assertEquals(1, asked.size());
        backToFront(screen);
        assertEquals(2, asked.size());
    }

    /**
     * Takes the activity through background and back to the front, then runs the posted work.
     */
    private static void backToFront(ActivityController<FragmentActivity> screen) {
        screen.pause().stop().restart().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Commits both flags before the manager is built, so initialize sees them. Each placement's
     * controller is then searched for "admob" and a label is appended for each hit.
     */
    private String registered(boolean adsEnabled, boolean adFree, AllowedAdSources sources) {
        prefs.edit().putBoolean(AdSettingsImpl.KEY_ADS_ENABLED, adsEnabled).putBoolean(AdSettingsImpl.KEY_AD_FREE, adFree).commit();
        AdManagerImpl manager = new AdManagerImpl(app);
        manager.initialize(app, sources);
        String found = "";
        found += manager.rewarded.get().getAdController().findAd("admob") != null ? "rewarded " : "";
        found += manager.interstitial.get().getAdController().findAd("admob") != null ? "interstitial " : "";
        found += manager.banner.get().getAdController().findAd("admob") != null ? "banner " : "";
        found += manager.nativeAd.get().getAdController().findAd("admob") != null ? "native " : "";
        found += manager.nativeAdExit.get().getAdController().findAd("admob") != null ? "exit " : "";
        found += manager.nativeAdBanner.get().getAdController().findAd("admob") != null ? "nativeBanner " : "";
        return found;
    }
}
