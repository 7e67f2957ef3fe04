package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceFragmentCompat;

import com.code.MainActivity;
import com.code.ads.BannerAdContainerView;
import com.code.presentation.settings.SettingsFragment;
import com.google.android.gms.ads.AdView;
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
import java.util.List;

import locator.AdManagerLocator;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    private final List<String> logs = new ArrayList<>();
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            logs.add(message);
        }
    };

    @After
    public void tearDown() {
        Timber.uproot(tree);
    }

    @Test
    public void bannerAfterLicenceInterstitialOnSoundChangeAndOpenAppAdOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        // Rated already, so a sound change does not bring up the rating dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("KEY_RATE_APP_VERSION", 2211262).putBoolean("KEY_RATE_DONE", true).commit();
        Timber.plant(tree);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()
                .windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        BannerAdContainerView container = controller.get().findViewById(R.id.adContainer);
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());

        AdInstance interstitial = AdManagerLocator.INSTANCE.find(container).getAdManager()
                .interstitial.get().getAdController().loadedAd();
        assertNotNull(interstitial);
        PreferenceFragmentCompat settings = find(controller.get().getSupportFragmentManager());
        settings.findPreference(app.getString(R.string.pref_key_notifications_ringtone)).callChangeListener("lock_2");
        assertFalse(interstitial.isLoaded());

        assertFalse(logs.contains("Admob open app will show ad."));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs.contains("Admob open app will show ad."));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static SettingsFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            SettingsFragment found = f instanceof SettingsFragment ? (SettingsFragment) f : find(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
