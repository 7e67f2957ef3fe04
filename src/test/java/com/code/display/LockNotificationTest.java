/*
 * Tests the lock notification and the actions behind it. The boot receiver posts one ongoing
 * notification; its buttons either open the app or lock the device with the chosen sound and
 * vibration. The action receiver locks only when the screen is on and admin is active, and
 * otherwise prompts. Dimming adds an overlay window and a wake lock through OverlayShowingService,
 * and a double tap or the dismiss button removes both. AdminReceiver rebroadcasts admin changes
 * under the app's own action names. setUp records every media source played and starts each test
 * with the screen on.
 */
package com.code.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;

import com.mellefen.tool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every data source that MediaPlayer is asked to load, in order; filled by the provider set in
     * setUp.
     */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        // Each source gets a 200 ms duration and no preparation delay. Recording the source lets a
        // test check which sound was played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        // Tests start with the screen on; the second test turns it off itself.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
    }

    @Test
    public void bootPostsLockNotificationOnceAndItsButtonsLockOrOpenTheApp() {
        // Two boot events still leave a single active notification, found under id 1212.
        new StartUpBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new StartUpBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getActiveNotifications().length);
        Notification notification = shadowOf(manager).getNotification(1212);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Inflating the RemoteViews gives a real view tree whose buttons can be clicked.
        View view = notification.contentView.apply(app, new FrameLayout(app));

        // Admin active and screen on: turning off locks with the chosen sound and vibration.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        // The lock_3 choice must resolve to the android.resource URI of R.raw.lock_3, which is the
        // first source recorded.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notifications_ringtone", "lock_3").commit();
        view.findViewById(R.id.btnLockTurnOff).performClick();
        // The main looper is idled before the lock, the sound and the vibration are checked.
        shadowOf(app.getMainLooper()).idle();
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.lock_3), sounds.get(0));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        // The settings button starts an activity inside the app's own package.
        view.findViewById(R.id.btnLockSettings).performClick();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void turnOffPromptsForAdminWhenInactiveAndIgnoresAnOffScreen() {
        // With the screen off, the turn-off action does nothing, so no toast appears.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        new TeldeNorActionReceiver().onReceive(app, new Intent("display_lock_turn_off"));
        assertNull(ShadowToast.getLatestToast());

        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        // With the screen on but no admin, a toast says admin is needed and an activity is started
        // to ask for it. The device stays unlocked.
        new TeldeNorActionReceiver().onReceive(app, new Intent("display_lock_turn_off"));
        assertEquals(app.getString(R.string.lock_admin_required_message), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void dimAddsOverlayAndWakeLockAndDoubleTapOrDismissRemovesBoth() {
        // Without overlay permission, dimming sends the user to the overlay-permission settings
        // and starts no service.
        new TeldeNorActionReceiver().onReceive(app, new Intent("display_lock_dim"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // Robolectric records started services without running them, so each recorded intent is
        // passed to this controller's startCommand by hand.
        ServiceController<OverlayShowingService> service = Robolectric.buildService(OverlayShowingService.class).create();
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        // Round 0 dims twice and ends with a double tap; round 1 dims once and ends with the
        // dismiss button. Both rounds must leave no overlay and no held lock.
        for (int round = 0; round < 2; round++) {
            new TeldeNorActionReceiver().onReceive(app, new Intent("display_lock_dim"));
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
            PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(wakeLock.isHeld());
            if (round == 0) {
                // Dimming again while dimmed keeps one overlay and one held lock.
                new TeldeNorActionReceiver().onReceive(app, new Intent("display_lock_dim"));
                service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
                assertFalse(wakeLock.isHeld());
                wakeLock = ShadowPowerManager.getLatestWakeLock();
                assertEquals(1, windowViews(windowManager).size());
            }
            View overlay = windowViews(windowManager).get(0);
            // The overlay is added with the TYPE_APPLICATION_OVERLAY window type.
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
            if (round == 0) {
                // A down, an up 10 ms later, then a second down at 100 ms; that second down
                // completes the double tap.
                long now = SystemClock.uptimeMillis();
                overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
                overlay.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
            } else {
                overlay.findViewById(R.id.btnDimDismiss).performClick();
            }
            // Removal goes through one more started-service intent, sent after the tap or click,
            // which is fed to the service here.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 0);
            assertTrue(windowViews(windowManager).isEmpty());
            assertFalse(wakeLock.isHeld());
        }
    }

    private static List<View> windowViews(WindowManager windowManager) {
        // The shadow window manager keeps the list of views added to it, which is how the overlays
        // are counted.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    @Test
    public void adminChangesAreBroadcast() {
        // Enabled and then disabled must produce the app's two broadcasts in the same order.
        new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        new AdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("device_admin_action_enabled", sent.get(0).getAction());
        assertEquals("device_admin_action_disabled", sent.get(1).getAction());
    }
}
