/*
 * Runs ActionFactory.executeAction with one action key at a time and checks what the key visibly
 * did: the activity it started, the accessibility global action it performed, the torch mode, the
 * Wi-Fi or Bluetooth state, the toast text or the keyguard lock. run() executes a key and drains
 * the main looper, and nextStarted() takes the next started activity from the application shadow.
 * The first test goes through the keys in a fixed order and builds up shared state as it goes (the
 * accessibility setting, granted permissions, preferences, device admin), so each block relies on
 * the state left by the blocks before it. The second test drives the screenshot key through the
 * overlay service and the capture activity.
 */
package action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import com.code.MainActivity;
import com.code.display.AdminReceiver;
import com.code.presentation.overlay.AccessibilityPermissionRequestActivity;
import com.code.presentation.overlay.ActionAccessibilityService;
import com.code.presentation.overlay.ImageCaptureActivity;
import com.code.presentation.overlay.OverlayActionService;
import com.code.presentation.overlay.OverlayActionServiceTest;
import com.mellefen.tool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Each action key does what its class says.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionFactoryTest {
    /**
     * The order matters: the assertion at the end of the accessibility block expects global action
     * ids 1 to 7 in exactly this order, so reordering the array means reordering that list too.
     */
    private static final String[] SYSTEM_KEYS = {"action_back", "action_home", "action_recent",
            "action_notification", "action_quick", "action_power", "action_split"};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Passes "press" as the second argument, which pairs with the press_open_app_package
     * preference that action_app reads later. Idling the main looper lets posted work such as
     * toasts and callbacks finish before the caller asserts.
     */
    private void run(String key) {
        ActionFactory.executeAction(app, key, "press", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric removes the intent it returns and gives null once none is left, which the final
     * lock assertion depends on.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachActionKeyDoesWhatItsClassSays() throws Exception {
        // Accessibility actions: the permission screen while the service is off, then the global action.
        for (String key : SYSTEM_KEYS) {
            run(key);
            // While the service is not listed as enabled, every system key starts only the
            // permission request screen.
            assertEquals(AccessibilityPermissionRequestActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // Android lists enabled accessibility services in this secure setting as flattened
        // component names, so writing it here marks the service as enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                new ComponentName(app, ActionAccessibilityService.class).flattenToString());
        // Robolectric does not bind the service by itself, so the test creates it and connects it
        // directly.
        ActionAccessibilityService service = Robolectric.buildService(ActionAccessibilityService.class).create().get();
        service.onServiceConnected();
        for (String key : SYSTEM_KEYS) {
            run(key);
        }
        // The shadow records each global action id in the order it was performed, one per key in
        // SYSTEM_KEYS.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), shadowOf(service).getGlobalActionsPerformed());
        service.onUnbind(null);

        // Screens opened by intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT);
        // Each pair holds a key and the intent action it must start. The camera entry relies on
        // the CAMERA permission granted just above.
        String[][] opened = {{"action_settings", Settings.ACTION_SETTINGS}, {"action_voice", Intent.ACTION_VOICE_ASSIST},
                {"action_assist", Intent.ACTION_ASSIST}, {"action_camera", MediaStore.ACTION_IMAGE_CAPTURE},
                {"action_dialer", Intent.ACTION_DIAL}, {"action_search", Intent.ACTION_WEB_SEARCH}};
        for (String[] keyAndAction : opened) {
            run(keyAndAction[0]);
            assertEquals(keyAndAction[1], nextStarted().getAction());
        }
        run("action_browser");
        // The browser key is checked through the intent selector's category rather than through
        // the intent's action.
        assertTrue(nextStarted().getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));

        // Flashlight: each run switches the torch once.
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Sets up a single camera "0" that reports a flash unit, and enables the flash system
        // feature so the flashlight key finds a torch.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Starts from a known state: torch off.
        setTorch(cameras, false);
        // Two runs must switch the torch on and then off again, so each run inverts the current
        // mode.
        for (boolean expected : new boolean[]{true, false}) {
            run("action_flash");
            // A real camera service reports the current mode to a new callback; Robolectric's does not.
            reportTorchMode(cameras);
            assertEquals(expected, shadowOf(cameras).getTorchMode("0"));
        }

        // Wi-Fi and Bluetooth are toggled.
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Reads the current state first, so the test holds whichever way the shadow starts.
        boolean wifiOn = wifi.isWifiEnabled();
        run("action_wifi");
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        // The toast names the new state: if Wi-Fi was on, the off message is expected.
        assertEquals(app.getString(wifiOn ? R.string.message_wifi_status_off : R.string.message_wifi_status_on),
                ShadowToast.getTextOfLatestToast());
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothOn = bluetooth.isEnabled();
        run("action_bluetooth");
        assertEquals(!bluetoothOn, bluetooth.isEnabled());

        // Open app: the package stored for the pressed key, or the not-found toast.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("press_open_app_package", "com.example.notes").commit();
        // The package is stored but nothing is installed under it, so the key shows the not-found
        // toast.
        run("action_app");
        assertEquals(app.getString(R.string.error_app_not_found), ShadowToast.getTextOfLatestToast());
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER activity registered for the package makes it resolvable, so the second
        // run starts it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        run("action_app");
        assertEquals("com.example.notes", nextStarted().getComponent().getPackageName());

        // Lock: without admin rights the app is opened to ask for them; with them the screen locks.
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // With no active admin, the key opens MainActivity and leaves the keyguard unlocked.
        run("action_lock");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(keyguard.isKeyguardLocked());
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        run("action_lock");
        assertTrue(keyguard.isKeyguardLocked());
        // A successful lock starts no activity.
        assertNull(nextStarted());
    }

    /**
     * Setting the torch to the mode it already has makes the shadow notify its callbacks, so a
     * listener registered during the run learns the current mode.
     */
    private static void reportTorchMode(CameraManager cameras) {
        setTorch(cameras, shadowOf(cameras).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the checked exception from setTorchMode into an AssertionError so the test fails at
     * that point.
     */
    private static void setTorch(CameraManager cameras, boolean on) {
        try {
            cameras.setTorchMode("0", on);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void screenshotHidesTheButtonUntilTheCaptureAnswers() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_overlay_action_button), true).commit();
        OverlayActionService overlay = Robolectric.buildService(OverlayActionService.class).create().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Here the second argument is null and the overlay service is passed, so the key hides
        // that service's button while it starts the capture.
        ActionFactory.executeAction(app, "action_screenshot", null, overlay);
        assertNull(OverlayActionServiceTest.button(app));
        Intent capture = nextStarted();
        assertEquals(ImageCaptureActivity.class.getName(), capture.getComponent().getClassName());

        // The capture activity asks for screen-capture consent; a refusal still brings the button back.
        ActivityController<ImageCaptureActivity> controller = Robolectric.buildActivity(ImageCaptureActivity.class, capture).create();
        // Peeking, rather than taking, the request for a result gives the consent intent that is
        // then answered.
        Intent consent = shadowOf(controller.get()).peekNextStartedActivityForResult().intent;
        // RESULT_CANCELED acts as the user refusing consent.
        shadowOf(controller.get()).receiveResult(consent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertNotNull(OverlayActionServiceTest.button(app));
    }
}
