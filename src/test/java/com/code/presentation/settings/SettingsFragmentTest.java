/*
 * Covers the settings page inside the main activity with Robolectric. Each test opens
 * MainActivity, finds the SettingsFragment among the nested fragments, and drives preferences by
 * clicking them or by calling their change listeners. It then checks summaries, dialogs, stored
 * preferences and the intents sent to OverlayActionService or to other activities. The helpers
 * share the app, prefs, activity and fragment fields, so open must run before pref, summary or
 * nextOverlayAction are used. Permission states for overlays and device admin are set through
 * shadows before the actions that depend on them.
 */
package com.code.presentation.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.code.MainActivity;
import com.code.display.AdminReceiver;
import com.code.presentation.overlay.OverlayActionService;
import com.mcsoft.multiapppicker.AppPickerActivity;
import com.mellefen.tool.R;
import com.mellefen.tool.ScreenLockWidgetConfigActivity;
import com.mellefen.tool.ScreenLockWidgetData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Set in setUp and read by every helper.
     */
    private Application app;
    private SharedPreferences prefs;
    /**
     * Filled by open; stays null until open is called.
     */
    private MainActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Overlay drawing is allowed by default, so the overlay switch can turn on without a
        // prompt; the permission test turns it off again.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void settingsShowStoredValuesAndDriveTheOverlayButton() {
        // The value is stored before the screen opens, so the summary checked next is built from
        // the stored value.
        prefs.edit().putString(key(R.string.pref_key_overlay_action_button_alpha), "50").commit();
        open();
        assertEquals("50 percent", summary(R.string.pref_key_overlay_action_button_alpha));
        assertEquals("Home", summary(R.string.pref_key_overlay_action_press));
        assertEquals(app.getString(R.string.pref_summary_sensor_disabled), summary(R.string.pref_key_enable_sensors));

        // Clicking the switch toggles it, and turning it on sends the show intent to the service.
        pref(R.string.pref_key_overlay_action_button).performClick();
        assertEquals("action_overlay_show", nextOverlayAction());
        // callChangeListener runs only the listener and does not persist the value. The listener
        // is still what sends the update intent and rewrites the summary to the new value.
        pref(R.string.pref_key_overlay_action_button_alpha).callChangeListener("75");
        assertEquals("action_overlay_update_alpha", nextOverlayAction());
        assertEquals("75 percent", summary(R.string.pref_key_overlay_action_button_alpha));
        pref(R.string.pref_key_overlay_action_button_size).callChangeListener("64");
        assertEquals("action_overlay_update_size", nextOverlayAction());
        // The background choice opens a list dialog, and the looper is idled so the dialog is
        // shown before it is read.
        pref(R.string.pref_key_overlay_action_button_background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The item at index 3 maps to Color.BLACK. The default of 0 makes a missing key fail the
        // check.
        assertEquals(Color.BLACK, prefs.getInt(key(R.string.pref_key_overlay_action_button_background), 0));
        assertEquals("action_overlay_update_background", nextOverlayAction());
        pref(R.string.pref_key_overlay_action_trash).performClick();
        assertEquals("action_overlay_show_trash", nextOverlayAction());
        pref(R.string.pref_key_overlay_action_button_hide_fullscreen).performClick();
        assertEquals("action_overlay_hide_fullscreen", nextOverlayAction());

        pref(R.string.pref_key_notifications_ringtone).callChangeListener("lock_3");
        // The summary names the chosen sound by its label, not by the stored value.
        assertEquals("Lock Sound 4", summary(R.string.pref_key_notifications_ringtone));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the rating prompt

        // "Open an app" goes through the picker and stores the picked package for the press key.
        addLaunchableApp("org.example.notes", "Notes");
        // The listener returns false, so "action_app" is not saved yet. Instead it starts the app
        // picker for a result.
        assertFalse(pref(R.string.pref_key_overlay_action_press).callChangeListener("action_app"));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the exact intent that was started, so it reads the same extras.
        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, pick).setup().get();
        // The picker's list is taken as the first child of the content root.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks whichever row is labelled "Notes", which is the one launcher entry added just
        // above.
        for (int i = 0; i < list.getCount(); i++) {
            if ("Notes".equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Hands the picker's result intent back to the settings activity as if the picker had
        // finished with RESULT_OK.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String pressKey = key(R.string.pref_key_overlay_action_press);
        assertEquals("action_app", prefs.getString(pressKey, null));
        // The package is stored under the press key plus "_open_app_package".
        assertEquals("org.example.notes", prefs.getString(pressKey + "_open_app_package", null));
        assertEquals(app.getString(R.string.summary_open_app, "Notes"), summary(R.string.pref_key_overlay_action_press));
        assertEquals("action_overlay_update_type", nextOverlayAction());
    }

    @Test
    public void overlayAndLockActionWaitForTheirPermissions() {
        // With overlays disallowed, clicking the switch must not turn it on.
        ShadowSettings.setCanDrawOverlays(false);
        open();
        SwitchPreferenceCompat overlay = (SwitchPreferenceCompat) pref(R.string.pref_key_overlay_action_button);
        overlay.performClick();
        assertFalse(overlay.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent overlaySettings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlaySettings.getAction());

        // That screen answers "cancelled" even after a grant; the switch still turns on.
        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted before the result arrives, so the check made on return sees it
        // despite the cancelled code.
        shadowOf(activity).receiveResult(overlaySettings, Activity.RESULT_CANCELED, null);
        assertTrue(overlay.isChecked());
        assertEquals("action_overlay_show", nextOverlayAction());
        overlay.performClick();
        // Turning the switch off sends the remove intent.
        assertEquals("action_overlay_remove", nextOverlayAction());

        // "Lock" without device admin is refused, and so is the overlay while a press locks.
        assertFalse(pref(R.string.pref_key_overlay_action_long_press).callChangeListener("action_lock"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // The lock action is written straight to the preferences, bypassing the listener, so the
        // overlay switch meets a press that locks.
        prefs.edit().putString(key(R.string.pref_key_overlay_action_long_press), "action_lock").commit();
        overlay.performClick();
        assertFalse(overlay.isChecked());
        // No intent reaches the service while the switch is refused.
        assertEquals(null, nextOverlayAction());

        // With admin active, the same lock action is accepted and the overlay may turn on.
        setAdminActive();
        assertTrue(pref(R.string.pref_key_overlay_action_long_press).callChangeListener("action_lock"));
        assertEquals("Lock screen", summary(R.string.pref_key_overlay_action_long_press));
        overlay.performClick();
        assertTrue(overlay.isChecked());
        assertEquals("action_overlay_show", nextOverlayAction());
    }

    @Test
    public void adminUninstallWidgetsAndSensorEntriesOpenTheirScreens() {
        // Admin is made active before the screen opens, so the admin entry shows its deactivate
        // title.
        DevicePolicyManager dpm = setAdminActive();
        open();
        Preference admin = pref(R.string.pref_key_deactivate_admin_permission);
        assertEquals(app.getString(R.string.pref_title_deactivate_admin), admin.getTitle().toString());
        admin.performClick();
        clickPositive();
        // Confirming the dialog removes the active admin through the device policy manager.
        assertFalse(dpm.isAdminActive(new ComponentName(app, AdminReceiver.class)));
        // This broadcast is what makes the screen refresh the admin entry's title, and it runs
        // after the looper is idled.
        app.sendBroadcast(new Intent("device_admin_action_disabled"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.pref_key_activate_admin_permission), admin.getTitle().toString());

        pref(R.string.pref_key_uninstall).performClick();
        clickPositive();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall intent targets the app's own package through a package: URI.
        assertEquals("package:com.mellefen.tool", uninstall.getDataString());

        pref(R.string.pref_key_home_screen_widgets).performClick();
        // With no saved widget configs, the dialog shows the empty-list message.
        assertEquals(app.getString(R.string.message_empty_widget_list), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // One widget config with id 7 and label "Quick" is saved, so the list dialog has exactly
        // one row.
        ScreenLockWidgetData.Companion.saveWidgetConfigs(app, Arrays.asList(
                new ScreenLockWidgetData(7, "Quick", Collections.singletonList("action_home"))));
        pref(R.string.pref_key_home_screen_widgets).performClick();
        ListView widgets = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Quick", widgets.getItemAtPosition(0));
        widgets.performItemClick(null, 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenLockWidgetConfigActivity.class.getName(), edit.getComponent().getClassName());
        // The widget id is passed to the config screen as the standard app widget id extra, with 0
        // used here as the missing default.
        assertEquals(7, edit.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        pref(R.string.pref_key_sensor_configurations).performClick();
        Intent sensors = shadowOf(activity).getNextStartedActivity();
        // The sensor screen is built from the started intent, and its fragment is looked up in the
        // R.id.settings container.
        SensorSettingsActivity screen = Robolectric.buildActivity(SensorSettingsActivity.class, sensors).setup().get();
        SensorSettingsActivity.SensorPreferenceFragment shown = (SensorSettingsActivity.SensorPreferenceFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertEquals("3 s", shown.findPreference(key(R.string.pref_key_pickup_stationary_time)).getSummary().toString());
    }

    /**
     * setup takes MainActivity through its start lifecycle. The loop body is empty because its
     * condition pops one started service intent per pass, so the queue is drained and later reads
     * only see intents caused by the test.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = find(activity.getSupportFragmentManager());
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the main screen started on its own
        }
    }

    /** The settings page among fm's fragments and their children. */
    public static SettingsFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            SettingsFragment found = f instanceof SettingsFragment ? (SettingsFragment) f : find(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String key(int keyRes) {
        return app.getString(keyRes);
    }

    /**
     * Returns null when the fragment has no preference with that key.
     */
    private Preference pref(int keyRes) {
        return fragment.findPreference(key(keyRes));
    }

    /**
     * String.valueOf turns a null summary into the string "null", so such a mismatch shows up in
     * an assertion rather than as an exception.
     */
    private String summary(int keyRes) {
        return String.valueOf(pref(keyRes).getSummary());
    }

    /** The action of the next intent sent to OverlayActionService, or null when none was sent. */
    private String nextOverlayAction() {
        // Each pass removes one intent from the queue. Intents for other services are dropped
        // while searching and cannot be read again.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (OverlayActionService.class.getName().equals(i.getComponent().getClassName())) {
                return i.getAction();
            }
        }
        return null;
    }

    private void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the button's handler run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DevicePolicyManager setAdminActive() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks AdminReceiver as an active admin in the shadow device policy manager, which is
        // where the app's admin checks read it.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        return dpm;
    }

    /**
     * Registers a fake launcher activity for the MAIN/LAUNCHER query, with the given label as its
     * non-localised label. This lets the app picker list it.
     */
    private void addLaunchableApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }
}
