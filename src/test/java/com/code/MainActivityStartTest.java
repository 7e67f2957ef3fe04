package com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.annotation.GraphicsMode;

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
    public void launcherIntentShowsTabsAndTurnOffButtonThenStartsServices() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_overlay_action_button), true).apply();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals(app.getString(R.string.title_settings), activity.tabLayout.getTabAt(0).getText());
        assertEquals(app.getString(R.string.title_more), activity.tabLayout.getTabAt(1).getText());
        assertEquals(View.VISIBLE, activity.btnTurnOff.getVisibility());
        saveScreenshot(activity.getWindow().getDecorView(), new File("target/app-start.png"));

        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        new AdminReceiver().onEnabled(app, new Intent(DevicePolicyManager.ACTION_DEVICE_ADMIN_SERVICE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.btnTurnOff.getVisibility());

        assertTrue(startedServices(app).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> started = startedServices(app);
        assertTrue(started.contains(ScreenLockService.class.getName() + " null"));
        assertTrue(started.contains(OverlayActionService.class.getName() + " action_overlay_show"));
    }

    /** The README's start command: a picture of the screen as the user first sees it. */
    private static void saveScreenshot(View root, File file) throws IOException {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    private static List<String> startedServices(Application app) {
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName() + " " + intent.getAction());
        }
        return started;
    }
}
