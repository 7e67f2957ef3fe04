/*
 * Runs ads inside the real MainActivity: after start-up a banner AdView sits in adContainer, a
 * ringtone change in the settings fragment uses up the loaded interstitial, and a return from the
 * background logs that the open-app ad will show. A Timber tree copies each log message into logs,
 * which is how the open-app step is observed. The second test loads a NativeAdapter, shows it
 * through RegularLayoutHolder, and checks that each ad part was bound to the view with the
 * matching id.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceFragmentCompat;

import com.code.MainActivity;
import com.code.MainActivityStartTest;
import com.code.ads.BannerAdContainerView;
import com.code.presentation.settings.SettingsFragmentTest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mellefen.tool.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ads.admob.NativeAdapter;
import locator.AdManagerLocator;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    /**
     * Filled by the tree below once it is planted; read to find the open-app log message.
     */
    private final List<String> logs = new ArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            logs.add(message);
        }
    };

    @After
    public void tearDown() {
        // Timber's planted trees are shared across the whole process, so the tree is removed here
        // to stop it from collecting logs in later tests.
        Timber.uprootAll();
    }

    @Test
    public void bannerAfterLicenceInterstitialOnSoundChangeAndOpenAppAdOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Rated already, so a sound change does not bring up the rating dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("KEY_RATE_APP_VERSION", 2211262).putBoolean("KEY_RATE_DONE", true).commit();
        Timber.plant(tree);
        MainActivityStartTest.startManifestProviders(app);

        // Window focus is given after setup, as the open-app test does, before the ad state is
        // read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()
                .windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        BannerAdContainerView container = controller.get().findViewById(R.id.adContainer);
        // The banner shows as an AdView, which holds exactly one child view.
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());

        // The manager is found through the container view, and the test keeps the interstitial
        // that is loaded at this point.
        AdInstance interstitial = AdManagerLocator.INSTANCE.find(container).getAdManager()
                .interstitial.get().getAdController().loadedAd();
        assertNotNull(interstitial);
        PreferenceFragmentCompat settings = SettingsFragmentTest.find(controller.get().getSupportFragmentManager());
        // Calling the change listener with "lock_2" takes the same path as a user picking that
        // ringtone. Afterwards the interstitial no longer reports itself as loaded.
        settings.findPreference(app.getString(R.string.pref_key_notifications_ringtone)).callChangeListener("lock_2");
        assertFalse(interstitial.isLoaded());

        // Nothing has logged the open-app show before the activity leaves the foreground.
        assertFalse(logs.contains("Admob open app will show ad."));
        controller.pause().stop();
        // One second passes while the activity is stopped, before it returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs.contains("Admob open app will show ad."));
        // The banner container stays visible after the open-app step.
        assertEquals(View.VISIBLE, container.getVisibility());
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void nativeAdPutsEachPartInTheViewOfItsName() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> assets = new HashMap<>();
        assets.put("admob_nativebanner_id", "unit");
        // The unit id comes from the key admob_nativebanner_id.
        NativeAdapter adapter = new NativeAdapter(app, new DefaultAdUnitInfo(app, assets, "admob", AdPlacementType.NativeBanner));
        adapter.load();
        // The load finishes only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = new FrameLayout(app);
        adapter.show(new RegularLayoutHolder(container), null, null);

        NativeAdView ad = (NativeAdView) container.getChildAt(0);
        // The texts come from the placeholder ad that the load returns.
        assertEquals("Ad unit", ((TextView) ad.getHeadlineView()).getText());
        assertEquals(R.id.native_ad_title, ad.getHeadlineView().getId());
        assertEquals("Placeholder native ad", ((TextView) ad.findViewById(R.id.native_ad_body)).getText());
        assertSame(ad.findViewById(R.id.native_ad_body), ad.getBodyView());
        assertEquals("Advertiser", ((TextView) ad.findViewById(R.id.native_ad_advertiser)).getText());
        assertSame(ad.findViewById(R.id.native_ad_advertiser), ad.getAdvertiserView());
        assertNotNull(((ImageView) ad.findViewById(R.id.native_ad_icon)).getDrawable());
        assertSame(ad.findViewById(R.id.native_ad_icon), ad.getIconView());
        assertSame(ad.findViewById(R.id.native_ad_media), ad.getMediaView());
        assertSame(ad.findViewById(R.id.native_ad_choices), ad.getAdChoicesView());
        assertEquals("Open", ((TextView) ad.getCallToActionView()).getText());
        // The call-to-action stays visible, which means setCallToActionVisible was given true or
        // was never called.
        assertEquals(View.VISIBLE, ad.getCallToActionView().getVisibility());
    }

    /** A holder over native_ad_regular that maps each view to its name. */
    private static class RegularLayoutHolder implements NativeAdViewHolder {
        /**
         * The parent that bindAd adds the inflated layout to.
         */
        private final FrameLayout container;
        /**
         * Null until bindAd runs; every getter reads through it, so using them before binding
         * throws.
         */
        private View root;

        RegularLayoutHolder(FrameLayout container) {
            this.container = container;
        }

        /**
         * Ignores both arguments and always inflates native_ad_regular. It inflates without
         * attaching, then adds the view to the container itself.
         */
        @Override public void bindAd(AdUnitInfo adUnitInfo, int layout) {
            root = LayoutInflater.from(container.getContext()).inflate(R.layout.native_ad_regular, container, false);
            container.addView(root);
        }

        @Override public View getContainerView() { return container; }
        @Override public View getAdView() { return root; }
        @Override public TextView getTitleView() { return root.findViewById(R.id.native_ad_title); }
        @Override public TextView getBodyView() { return root.findViewById(R.id.native_ad_body); }
        @Override public TextView getAdvertiserView() { return root.findViewById(R.id.native_ad_advertiser); }
        @Override public View getMediaView() { return root.findViewById(R.id.native_ad_media); }
        /**
         * The star rating is mapped to the native_ad_info view.
         */
        @Override public TextView getStarRatingView() { return root.findViewById(R.id.native_ad_info); }
        @Override public Button getCallToActionButton() { return root.findViewById(R.id.native_ad_call_to_action); }
        @Override public View getIconView() { return root.findViewById(R.id.native_ad_icon); }
        @Override public View getAdChoicesView() { return root.findViewById(R.id.native_ad_choices); }
        /**
         * Hiding uses GONE, so a hidden button also takes up no space.
         */
        @Override public void setCallToActionVisible(boolean visible) { getCallToActionButton().setVisibility(visible ? View.VISIBLE : View.GONE); }
        @Override public void setIcon(Drawable icon) { ((ImageView) getIconView()).setImageDrawable(icon); }
        /**
         * Always false.
         */
        @Override public boolean isReady() { return false; }
    }
}
