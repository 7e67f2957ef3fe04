/*
 * Builds the app's main settings screen from an XML preference resource and keeps each
 * preference's summary or title in step with its stored value. In onCreatePreferences, summaries
 * are filled in from the default SharedPreferences and change or click listeners are attached.
 * Those listeners start OverlayActionService with action strings, ask for overlay or device admin
 * access, and open the app picker and other activities. Answers from those activities return
 * through onActivityResult. A shared-preference listener registered between onResume and onPause
 * turns stored changes into further overlay service actions.
 */
package com.code.presentation.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import ads.AdManager;
import app.rating.RateAppHelper;
import apppicker.ApplicationMetaInfo;
import appshell.BaseActivity;
import com.code.presentation.overlay.OverlayActionService;
import com.mcsoft.multiapppicker.MultiAppPicker;
import com.mellefen.tool.R;
import com.mellefen.tool.ScreenLockWidgetConfigActivity;
import com.mellefen.tool.ScreenLockWidgetData;
import com.thebluealliance.spectrum.SpectrumPreferenceCompat;

import di.ActivityComponent;

import floating.OverlayView;

import teldenor.TeldeNorManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logging.Logger;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Filled by component.inject in onCreatePreferences, and only when the activity's component is
     * non-null; used to show an interstitial after ringtone changes.
     */
    AdManager adManager;

    /**
     * Key of the action preference that launched the app picker, so handleAppPickResult knows
     * which key to write once the result comes back.
     */
    private String pendingPreferenceKey;
    /**
     * Flips after each interstitial shown from updateRingtoneSummary, so the value passed to the
     * ad alternates 3, 1, 3, 1 and so on.
     */
    private boolean toggleState = false;

    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly; a lambda
     * passed inline could be garbage-collected and stop receiving calls.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = this::onSharedPreferenceChanged;
    /**
     * Registered in onResume for the two device admin broadcast actions, so the admin preference's
     * title follows admin state while the screen is visible.
     */
    private BroadcastReceiver adminStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A default of "" is enough because updateSummary handles this key by setting its
            // title from the live admin state, not from the stored value.
            syncPreference(getContext(), R.string.pref_key_deactivate_admin_permission, "");
        }
    };

    /**
     * Reads the stored string for the key, falling back to defValue.toString(), and passes it
     * through updateSummary. It returns the key string so callers can chain findPreference on it.
     * Each key read here must be stored as a string, since getString fails on other stored types.
     */
    private String syncPreference(Context context,
                                  @StringRes int key,
                                  Object defValue) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String keyString = getString(key);
        String value = sharedPrefs.getString(keyString, defValue.toString());

        Preference preference = findPreference(keyString);
        updateSummary(preference, value);

        return keyString;
    }

    /**
     * Sets the first summary when the screen is built. Returns the key string for chaining.
     * isUserChange is passed only to updateRingtoneSummary and decides whether the rating and ad
     * flow runs.
     */
    private String initPreferenceSummary(Context context,
                                         @StringRes int key,
                                         Object defValue,
                                         boolean isUserChange) {

        // The ringtone path uses the stored value, but a MultiSelectListPreference reads its
        // current set from the preference itself.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String keyString = getString(key);
        Preference preference = findPreference(keyString);

        if (preference instanceof MultiSelectListPreference) {
            MultiSelectListPreference listPreference = (MultiSelectListPreference) preference;
            List<String> entryLabels = new ArrayList<>();

            // Values with no matching entry are skipped. If the values are at entry indices 0 and
            // 2, the summary becomes "<entry0>, <entry2>".
            for (String v : listPreference.getValues()) {
                int prefIndex = listPreference.findIndexOfValue(v);
                if (prefIndex >= 0) {
                    entryLabels.add(listPreference.getEntries()[prefIndex].toString());
                }
            }

            if (entryLabels.size() > 0) {
                preference.setSummary(
                        Stream.of(entryLabels).collect(Collectors.joining(", "))
                );
            } else {
                preference.setSummary(getString(R.string.pref_summary_sensor_disabled));
            }

        } else {

            String stringValue = sharedPrefs.getString(keyString, defValue.toString());
            // The ringtone key is tested before the ListPreference type, so its summary comes from
            // the fixed name mapping even if it is a list.
            if (key == R.string.pref_key_notifications_ringtone) {
                updateRingtoneSummary(preference, stringValue, isUserChange);
            } else if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                // A stored value that is not among the entries leaves the summary null.
                preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
            } else {
                preference.setSummary(stringValue);
            }
        }

        return keyString;
    }

    /**
     * Shared change handler that always returns true, so the new value is always accepted. Its
     * branches are chosen by preference type: multi-select, list, or plain. newValue must be a
     * Set<String> for a multi-select preference.
     */
    private boolean updateSummary(Preference preference, Object newValue) {

        if (preference instanceof MultiSelectListPreference) {
            MultiSelectListPreference listPreference = (MultiSelectListPreference) preference;
            // Unchecked cast; the preference library passes a multi-select value as a set of
            // strings.
            Set<String> stringSet = (Set<String>) newValue;
            List<String> entryLabels = new ArrayList<>();

            for (String v : stringSet) {
                int prefIndex = listPreference.findIndexOfValue(v);
                if (prefIndex >= 0) {
                    entryLabels.add(listPreference.getEntries()[prefIndex].toString());
                }
            }

            if (entryLabels.size() > 0) {
                preference.setSummary(
                        Stream.of(entryLabels).collect(Collectors.joining(", "))
                );
            } else {
                preference.setSummary(getString(R.string.pref_summary_sensor_disabled));
            }

        } else if (preference instanceof ListPreference) {
            String stringValue = newValue.toString();
            ListPreference listPreference = (ListPreference) preference;
            int prefIndex = listPreference.findIndexOfValue(stringValue);

            // An app-launch action shows the chosen app's label in place of the entry text; the
            // package comes from the companion key "<key>_open_app_package".
            if (stringValue.equals("action_app")) {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(preference.getContext());

                String key = preference.getKey() + "_open_app_package";
                // Falls back to a fixed package name when no app has been picked for this key yet.
                String packageName = sharedPrefs.getString(key, "com.mellefen.tool");
                PackageManager packageManager = getContext().getPackageManager();

                try {
                    ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    String appName = (String) packageManager.getApplicationLabel(info);
                    preference.setSummary(getString(R.string.summary_open_app, appName));
                } catch (Throwable e) {
                    Logger.logException(e);
                }
            } else {
                preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
            }

        } else {
            String keyString = getString(R.string.pref_key_deactivate_admin_permission);
            // The admin preference is an action rather than a value, so its title is switched
            // between activate and deactivate from the current admin state, and newValue is
            // ignored.
            if (preference.getKey().equals(keyString)) {
                preference.setTitle(getString(
                        TeldeNorManager.Companion.isAdminActive(getContext()) ?
                                R.string.pref_title_deactivate_admin :
                                R.string.pref_key_activate_admin_permission
                ));
            } else {
                preference.setSummary(newValue.toString());
            }
        }

        return true;
    }

    /**
     * Only five keys are handled and all others are ignored. The overlay button key moves the
     * switch to the stored boolean, which covers writes made outside the switch. The other four
     * keys each send one matching action to the overlay service.
     */
    private void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        if (key.equals(getString(R.string.pref_key_overlay_action_button))) {
            Preference preference = findPreference(key);
            if (preference instanceof SwitchPreferenceCompat) {
                ((SwitchPreferenceCompat) preference).setChecked(sharedPref.getBoolean(key, false));
            }

        } else if (key.equals(getString(R.string.pref_key_overlay_action_button_background))) {
            startOverlayAction(getActivity(), "action_overlay_update_background");

        } else if (key.equals(getString(R.string.pref_key_overlay_action_trash))) {
            startOverlayAction(getActivity(), "action_overlay_show_trash");

        } else if (key.equals(getString(R.string.pref_key_overlay_action_button_hide_fullscreen))) {
            startOverlayAction(getActivity(), "action_overlay_hide_fullscreen");

        } else if (key.equals(getString(R.string.pref_key_overlay_action_press))) {
            startOverlayAction(getActivity(), "action_overlay_update_type");
        }
    }

    private void onConfirmUninstall(DialogInterface dialog, int which) {
        // An active device admin app can't be uninstalled on Android, so admin rights are removed
        // before the system uninstall prompt opens.
        TeldeNorManager.Companion lockHelper = TeldeNorManager.Companion;
        if (lockHelper.isAdminActive(getContext())) {
            lockHelper.removeDeviceAdmin(getContext());
        }

        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:com.mellefen.tool"));
        startActivity(intent);
    }

    /**
     * Starts OverlayActionService with the given action and the activity's cutout safe area. On
     * API 28 and above, a window set never to use the cutout, or a landscape orientation, throws a
     * RuntimeException instead of starting the service.
     */
    private static void startOverlayAction(Activity activity, String action) {
        // The overlay service relies on a portrait window that may extend into the display cutout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (activity.getWindow().getAttributes().layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                throw new RuntimeException("'windowLayoutInDisplayCutoutMode' do not be set to 'never'");
            }

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                throw new RuntimeException("Do not set Activity to landscape");
            }
        }

        Intent intent = new Intent(activity, OverlayActionService.class);
        intent.putExtra("cutout_safe_area", OverlayView.getCutoutSafeArea(activity));
        intent.setAction(action);

        activity.startService(intent);
    }

    private void removeOverlay() {
        startOverlayAction(getActivity(), "action_overlay_remove");
    }

    /**
     * The settings action opened from this dialog exists from API 23, which the annotation marks;
     * the screen is launched for result 3483 and handled in onActivityResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestOverlayPermission(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
        alertDialogBuilder.setTitle(R.string.title_permission_request)
                .setMessage(getString(R.string.message_show_over_other_apps, getString(R.string.app_name)))
                .setPositiveButton(R.string.action_settings, (dialog, which) -> {
                    onOpenOverlaySettings(context, dialog, which);
                })
                .setNegativeButton(R.string.btn_cancel, null);
        alertDialogBuilder.show();
    }

    private void showOverlay(Context context) {
        // On API 22 and below, overlay permission is granted at install time, so no runtime check
        // is needed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startOverlayAction(getActivity(), "action_overlay_show");
            return;
        }

        if (Settings.canDrawOverlays(context)) {
            startOverlayAction(getActivity(), "action_overlay_show");
        } else {
            requestOverlayPermission(context);
        }
    }

    /**
     * Turns a stored sound id into a display name one higher than its suffix. For example,
     * "lock_3" gives "Lock Sound 4". Any value not listed, such as "lock_0" or a picked ringtone
     * URI string, falls to "Lock Sound 1". It always returns true, so the change is kept.
     */
    private boolean updateRingtoneSummary(Preference preference,
                                          Object newValue,
                                          boolean isUserChange) {

        String ringtoneName;
        switch (newValue.toString()) {
            case "lock_1":
                ringtoneName = "Lock Sound 2";
                break;
            case "lock_2":
                ringtoneName = "Lock Sound 3";
                break;
            case "lock_3":
                ringtoneName = "Lock Sound 4";
                break;
            case "lock_4":
                ringtoneName = "Lock Sound 5";
                break;
            case "lock_5":
                ringtoneName = "Lock Sound 6";
                break;
            case "lock_6":
                ringtoneName = "Lock Sound 7";
                break;
            case "lock_7":
                ringtoneName = "Lock Sound 8";
                break;
            case "lock_8":
                ringtoneName = "Lock Sound 9";
                break;
            case "lock_9":
                ringtoneName = "Lock Sound 10";
                break;
            default:
                ringtoneName = "Lock Sound 1";
                break;
        }
        preference.setSummary(ringtoneName);
        // Only real user changes (isUserChange true) count toward the rating prompt. The ad is
        // shown only when the rating dialog was not shown (ratingShown is false).
        if (isUserChange) {
            // Every user change counts as a significant action before the rating check runs.
            RateAppHelper rateAppHelper = RateAppHelper.INSTANCE;

            rateAppHelper.incrementSignificantActionCount(getActivity());
            rateAppHelper.maybeShowRating(getActivity(), ratingShown -> {
                if (!ratingShown) {
                    adManager.interstitial.get().show(
                            requireActivity(),
                            !toggleState ? 3 : 1
                    );

                    toggleState = !toggleState;
                }
                // The callback returns a value for the Kotlin function type it implements; null
                // stands for Unit here.
                return null;
            });
        }
        return true;
    }

    private void handleRingtonePicked(int requestCode, @Nullable Intent data) {
        if (getActivity() == null) {
            return;
        }

        // Stores the picked sound's URI string under the ringtone key, then updates the summary as
        // a user change, so the rating and ad flow can run.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

        String keyString = getString(R.string.pref_key_notifications_ringtone);
        sharedPrefs.edit()
                .putString(keyString, uri.toString())
                .apply();

        Preference preference = findPreference(keyString);
        updateRingtoneSummary(preference, uri.toString(), true);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The host activity must be a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) getActivity();
        ActivityComponent component = activity.getActivityComponent();

        if (component != null) {
            component.inject(this);
        }

        // Preferences must be inflated before any findPreference call below.
        addPreferencesFromResource(R.xml.pref_main);
        // Each initPreferenceSummary or syncPreference call fills in the first summary and returns
        // the key, which findPreference then uses to attach the listener. isUserChange is false
        // here, so building the screen never starts the rating or ad flow.
        findPreference(initPreferenceSummary(getContext(), R.string.pref_key_enable_sensors, new HashSet<>(), false))
                .setOnPreferenceChangeListener((preference, value) -> updateSummary(preference, value));

        String keyString = getString(R.string.pref_key_sensor_configurations);
        findPreference(keyString)
                .setOnPreferenceClickListener(preference -> onSensorConfigClick(preference));

        // The defaults "" here and "100", "48", "lock_1" below are used only for display when
        // nothing is stored yet.
        findPreference(initPreferenceSummary(getContext(), R.string.pref_key_notifications_ringtone_wake_up, "", false))
                .setOnPreferenceChangeListener((preference, value) -> onWakeRingtoneChanged(preference, value));

        keyString = getString(R.string.pref_key_overlay_action_button);
        findPreference(keyString)
                .setOnPreferenceChangeListener((preference, value) -> onOverlayButtonToggled(preference, value));

        findPreference(initPreferenceSummary(getContext(), R.string.pref_key_overlay_action_button_alpha, "100", false))
                .setOnPreferenceChangeListener((preference, value) -> onAlphaChanged(preference, value));

        findPreference(initPreferenceSummary(getContext(), R.string.pref_key_overlay_action_button_size, "48", false))
                .setOnPreferenceChangeListener((preference, value) -> onSizeChanged(preference, value));

        findPreference(initPreferenceSummary(getContext(), R.string.pref_key_notifications_ringtone, "lock_1", false))
                .setOnPreferenceChangeListener((preference, value) -> onRingtoneSelected(preference, value));

        // The press, long-press and double-press actions share onActionChanged, which uses the
        // preference's own key, so one handler serves all three.
        findPreference(syncPreference(getContext(), R.string.pref_key_overlay_action_press, "action_none"))
                .setOnPreferenceChangeListener((preference, value) -> onActionChanged(preference, value));

        findPreference(syncPreference(getContext(), R.string.pref_key_overlay_action_long_press, "action_none"))
                .setOnPreferenceChangeListener((preference, value) -> onActionChanged(preference, value));

        findPreference(syncPreference(getContext(), R.string.pref_key_overlay_action_double_press, "action_none"))
                .setOnPreferenceChangeListener((preference, value) -> onActionChanged(preference, value));

        keyString = getString(R.string.pref_key_deactivate_admin_permission);
        findPreference(keyString)
                .setOnPreferenceClickListener(preference -> onDeactivateAdminClick(preference));

        keyString = getString(R.string.pref_key_uninstall);
        findPreference(keyString)
                .setOnPreferenceClickListener(preference -> onUninstallClick(preference));

        keyString = getString(R.string.pref_key_home_screen_widgets);
        findPreference(keyString)
                .setOnPreferenceClickListener(preference -> onHomeWidgetsClick(preference));

        // Sets the admin preference's title once at creation; onResume and the receiver refresh it
        // later.
        syncPreference(getContext(), R.string.pref_key_deactivate_admin_permission, "");
    }

    @Override
    public void onDisplayPreferenceDialog(final Preference preference) {
        // The color preference library opens its own dialog for its preference types and returns
        // false for any other type, which falls back to the default dialog.
        if (!SpectrumPreferenceCompat.onDisplayPreferenceDialog(preference, this)) {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    private boolean onUninstallClick(Preference preference) {
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.confirm_uninstall))
                .setPositiveButton(R.string.btn_yes, (dialog, which) -> onConfirmUninstall(dialog, which))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();

        return true;
    }

    private boolean onHomeWidgetsClick(Preference preference) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // Returning false while detached from an activity marks the click as not handled.
            return false;
        }

        // Saved home-screen widgets are offered by name. The dialog's item index matches the list
        // order, so onWidgetSelected can look up the same index. With no widgets, a message dialog
        // is shown instead.
        List<ScreenLockWidgetData> widgetConfigs = ScreenLockWidgetData.Companion.getWidgetConfigs(activity);
        if (widgetConfigs.size() > 0) {
            new AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.title_dialog_home_widgets_editor))
                    .setItems(Stream.of(widgetConfigs)
                            .map(ScreenLockWidgetData::getWidgetName)
                            .toList()
                            .toArray(new String[0]), (dialog, which) -> onWidgetSelected(widgetConfigs, dialog, which))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show();

        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(getString(R.string.title_dialog_home_widgets))
                    .setMessage(R.string.message_empty_widget_list)
                    .setPositiveButton(R.string.btn_ok, null)
                    .show();
        }

        return true;
    }

    /**
     * Works as a toggle. If admin is active, the user confirms before it is removed. Otherwise the
     * admin access prompt opens directly. The click is reported as handled either way.
     */
    private boolean onDeactivateAdminClick(Preference preference) {
        if (getContext() != null) {
            TeldeNorManager.Companion lockHelper = TeldeNorManager.Companion;

            if (lockHelper.isAdminActive(getContext())) {
                String title = getString(R.string.confirm_deactivate_admin, getString(R.string.app_name));
                new AlertDialog.Builder(getContext())
                        .setMessage(title)
                        .setPositiveButton(R.string.btn_yes, (dialog, which) -> onConfirmDeactivateAdmin(dialog, which))
                        .setNegativeButton(R.string.btn_cancel, null)
                        .show();
            } else {
                lockHelper.promptAdminAccess(getContext());
            }
        }

        return true;
    }

    private void onConfirmDeactivateAdmin(DialogInterface dialog, int which) {
        TeldeNorManager.Companion.removeDeviceAdmin(getContext());
    }

    private boolean onSensorConfigClick(Preference preference) {
        return openSensorSettings();
    }

    private boolean onWakeRingtoneChanged(Preference preference, Object newValue) {
        return updateRingtoneSummary(preference, newValue, true);
    }

    /**
     * Tells the overlay service to re-read the alpha before updating the summary; alpha and size
     * below follow the same steps.
     */
    private boolean onAlphaChanged(Preference preference, Object newValue) {
        startOverlayAction(getActivity(), "action_overlay_update_alpha");
        updateSummary(preference, newValue);
        return true;
    }

    private boolean onSizeChanged(Preference preference, Object newValue) {
        startOverlayAction(getActivity(), "action_overlay_update_size");
        updateSummary(preference, newValue);
        return true;
    }

    /**
     * The return value decides whether the switch change is kept. Returning false leaves the
     * switch off while overlay permission or admin access is still pending. Disabling always
     * removes the overlay and returns true.
     */
    private boolean setOverlayEnabled(boolean enabled) {
        if (enabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getContext())) {
                    requestOverlayPermission(getContext());
                    return false;
                }
            }

            // Locking the screen from the overlay button needs device admin rights
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean requireAdmin = false;
            // Admin is needed when any one of the three gesture actions is "action_lock"; a
            // missing action counts as "action_none".
            if (sharedPrefs.getString(getString(R.string.pref_key_overlay_action_press), "action_none").equals("action_lock") ||
                    sharedPrefs.getString(getString(R.string.pref_key_overlay_action_double_press), "action_none").equals("action_lock") ||
                    sharedPrefs.getString(getString(R.string.pref_key_overlay_action_long_press), "action_none").equals("action_lock")) {

                requireAdmin = true;
            }

            if (requireAdmin) {
                TeldeNorManager.Companion lockHelper = TeldeNorManager.Companion;

                if (!lockHelper.isAdminActive(getContext())) {
                    lockHelper.promptAdminAccess(getContext());
                    return false;
                }
            }
            showOverlay(getContext());

        } else {
            removeOverlay();
        }

        return true;
    }

    private boolean onOverlayButtonToggled(Preference preference, Object newValue) {
        // newValue is the Boolean from the switch preference; unboxing assumes it is non-null.
        return setOverlayEnabled((boolean) newValue);
    }

    private boolean onRingtoneSelected(Preference preference, Object newValue) {
        return updateRingtoneSummary(preference, newValue, true);
    }

    private void onWidgetSelected(List<ScreenLockWidgetData> widgetConfigs, DialogInterface dialog, int which) {
        openWidgetConfig(widgetConfigs.get(which));
    }

    /**
     * Guards an action choice before it is saved. "action_app" opens the single-choice app picker
     * with request 8483 and returns false, so the value is written later by handleAppPickResult.
     * "action_lock" is rejected until device admin is active. Any other value is accepted and its
     * summary is updated.
     */
    private boolean onActionChanged(Preference preference, Object newValue) {
        String stringValue = newValue.toString();

        if (stringValue.equals("action_app")) {
            new MultiAppPicker.Builder(SettingsFragment.this)
                    .theme(R.style.AppTheme)
                    .setSelectOnlyOneItem(true)
                    .showPickerForResult(8483);

            // Saved after the picker is launched; this still works because the result arrives
            // later through onActivityResult.
            pendingPreferenceKey = preference.getKey();
            return false;

        } else if (stringValue.equals("action_lock")) {
            TeldeNorManager.Companion lockHelper = TeldeNorManager.Companion;
            if (!lockHelper.isAdminActive(getContext())) {
                lockHelper.promptAdminAccess(getActivity());
                return false;
            }
        }

        updateSummary(preference, newValue);
        return true;
    }

    private void openWidgetConfig(ScreenLockWidgetData widgetConfig) {
        Intent intent = new Intent(getActivity(), ScreenLockWidgetConfigActivity.class);
        // The widget id travels in the standard AppWidgetManager extra; opening a widget editor
        // also counts as a significant action for the rating prompt.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetConfig.getWidgetId());

        startActivity(intent);
        RateAppHelper.INSTANCE.incrementSignificantActionCount(getActivity());
    }

    private boolean openSensorSettings() {
        // Started with FLAG_ACTIVITY_NEW_TASK; returning true marks the click as handled.
        Intent intent = new Intent(getContext(), SensorSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return true;
    }

    private void onOpenOverlaySettings(Context context, DialogInterface dialog, int which) {
        // The package URI opens the overlay permission page for this app only.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        startActivityForResult(intent, 3483);
    }

    private void handleAppPickResult(@Nullable Intent data) {
        List<ApplicationMetaInfo> apps = MultiAppPicker.obtainResult(data);
        // An empty result, such as from a picker closed with no choice, changes nothing.
        if (apps.size() <= 0) {
            return;
        }

        // The picker allows only one choice, so the last item is the chosen app.
        ApplicationMetaInfo applicationMeta = apps.get(apps.size() - 1);
        Preference preference = findPreference(pendingPreferenceKey);

        // The action value and its package are written together, so updateSummary's "action_app"
        // branch always finds the package for this key.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString(pendingPreferenceKey, "action_app")
                .putString(pendingPreferenceKey + "_open_app_package", applicationMeta.getPackageName())
                .apply();

        preference.setSummary(getString(R.string.summary_open_app, applicationMeta.getAppName()));
        // Tells the overlay service that a gesture action changed.
        startOverlayAction(getActivity(), "action_overlay_update_type");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only results with RESULT_OK are handled, and 3483, which the overlay settings screen answers
        // as cancelled; any other result is passed straight to super.
        if (resultCode == Activity.RESULT_OK || requestCode == 3483) {
            // 8483 is the app picker and 3483 the overlay permission screen, both started in this
            // class; 6574 results go to handleRingtonePicked.
            switch (requestCode) {
                case 8483:
                    handleAppPickResult(result);
                    break;

                case 6574:
                    handleRingtonePicked(requestCode, result);
                    break;

                case 3483:
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String overlayButtonKey = getString(R.string.pref_key_overlay_action_button);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Re-runs the enable path, which shows the overlay if the permission is
                        // now granted; the switch is stored as on only then.
                        boolean granted = Settings.canDrawOverlays(getContext());
                        // Trace: if permission was denied, setOverlayEnabled(false) removes the
                        // overlay and false is stored. If it was granted but admin is needed and
                        // not active, setOverlayEnabled returns false, so false is stored.
                        sharedPrefs.edit().putBoolean(overlayButtonKey, setOverlayEnabled(granted) && granted).apply();
                    } else {
                        // Below API 23 the permission is always held, so the overlay is enabled
                        // without storing the switch value.
                        setOverlayEnabled(true);
                    }
                    break;
            }
        }

        // super is called for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // call is wrapped and any failure is only logged.
        try {
            if (getContext() != null) {
                getContext().unregisterReceiver(adminStatusReceiver);
            }
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so stored changes reach this screen only while
        // it is in the foreground.
        super.onPause();
        if (getActivity() != null) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

            String keyString = getString(R.string.pref_key_overlay_action_button);
            // Replays the overlay button key through the listener, so the switch matches any value
            // written while the listener was unregistered.
            preferenceChangeListener.onSharedPreferenceChanged(sharedPrefs, keyString);

            IntentFilter filter = new IntentFilter();
            filter.addAction("device_admin_action_enabled");
            filter.addAction("device_admin_action_disabled");
            getActivity().registerReceiver(adminStatusReceiver, filter);
            // Admin state may have changed while the screen was hidden, so the title is refreshed
            // on every resume.
            syncPreference(getContext(), R.string.pref_key_deactivate_admin_permission, "");
        }
    }
}
