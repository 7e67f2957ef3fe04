/*
 * Checks how MainActivity behaves at start-up and on exit, with native graphics. The first test
 * creates the manifest's content providers and starts the activity from the launcher intent. It
 * then checks the two tabs and the turn-off button and writes a screenshot. Next it makes the app
 * a device admin so the button hides, and after 3 s it finds the screen-lock and overlay services
 * started. The second test walks the back key through three stages: popping a child fragment,
 * cancelling the exit sheet, and finishing through the exit button.
 */
package com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.preference.PreferenceManager;

import com.code.display.AdminReceiver;
import com.code.presentation.overlay.OverlayActionService;
import com.code.service.ScreenLockService;
import com.mellefen.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStartTest {

    @Test
    public void launcherIntentShowsTabsAndTurnOffButtonThenStartsServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Providers are created before the activity is built, so whatever they set up is in place
        // when it starts.
        startManifestProviders(app);
        // With this preference on, the delayed start also launches OverlayActionService with the
        // action_overlay_show action.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_overlay_action_button), true).apply();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals(app.getString(R.string.title_settings), activity.tabLayout.getTabAt(0).getText());
        assertEquals(app.getString(R.string.title_more), activity.tabLayout.getTabAt(1).getText());
        // No device admin is active yet, so the button that turns the screen off is visible.
        assertEquals(View.VISIBLE, activity.btnTurnOff.getVisibility());
        saveScreenshot(activity.getWindow().getDecorView(), new File("target/app-start.png"));

        // The shadow is marked as having an active admin and onEnabled is called by hand. Idling
        // the main looper then lets the activity react and hide the button.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        new AdminReceiver().onEnabled(app, new Intent(DevicePolicyManager.ACTION_DEVICE_ADMIN_SERVICE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.btnTurnOff.getVisibility());

        // Nothing starts at once; the services appear only after the 3 s wait. startedServices
        // drains the recorded intents, so each call sees only the services started since the last
        // call.
        assertTrue(startedServices(app).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> started = startedServices(app);
        // A service started without an action is recorded as its class name followed by a space
        // and null.
        assertTrue(started.contains(ScreenLockService.class.getName() + " null"));
        assertTrue(started.contains(OverlayActionService.class.getName() + " action_overlay_show"));
    }

    @Test
    public void backWithNothingToPopAsksBeforeLeaving() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The back stack being tested lives in the current page's child FragmentManager, so a
        // fragment is pushed there for the first back press to pop.
        FragmentManager page = ((Fragment) activity.getCurrentPage()).getChildFragmentManager();
        page.beginTransaction().add(new Fragment(), "pushed").addToBackStack(null).commit();
        page.executePendingTransactions();

        // First press: the pushed fragment is popped and no dialog appears.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.getBackStackEntryCount());
        assertNull(ShadowDialog.getLatestDialog());

        // Second press, with nothing left to pop, opens the exit sheet. Its message is the first
        // child of the layout that holds btnExit.
        activity.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(activity.getString(R.string.message_exit_confirmation),
                ((TextView) ((ViewGroup) sheet.findViewById(R.id.btnExit).getParent()).getChildAt(0)).getText());
        // Cancelling the sheet leaves the activity running.
        sheet.cancel();
        assertFalse(activity.isFinishing());

        // Third press shows the sheet again, and its exit button both closes the sheet and
        // finishes the activity.
        activity.onBackPressed();
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btnExit).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(activity.isFinishing());

        // A tap that reaches the closed screen's turn-off button does nothing.
        View turnOff = activity.btnTurnOff;
        controller.destroy();
        // This check passes as long as clicking the destroyed activity's button does not throw.
        turnOff.performClick();
    }

    /** Creates the content providers that the manifest declares, as Android does at process start. */
    public static void startManifestProviders(Application app) throws Exception {
        // GET_PROVIDERS fills in the providers the manifest declares. Each class is loaded by name
        // and created with its ProviderInfo, so Class.forName fails the test if a declared class
        // cannot be found.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
    }

    /** The README's start command: a picture of the screen as the user first sees it. */
    private static void saveScreenshot(View root, File file) throws IOException {
        // Measures and lays out the view at a fixed 1080×1920 size, then idles so posted work
        // runs. It lays out again so that anything that work changed is sized before the draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the parent folder if needed. PNG ignores the quality value, and a false result
        // from compress fails the test.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    private static List<String> startedServices(Application app) {
        List<String> started = new ArrayList<>();
        // Pops started-service intents until the queue is empty. Each entry is the class name, a
        // space and the action, e.g. the ScreenLockService name followed by null when no action is
        // set.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName() + " " + intent.getAction());
        }
        return started;
    }
}
