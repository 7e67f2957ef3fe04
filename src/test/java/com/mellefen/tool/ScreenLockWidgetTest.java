/*
 * Robolectric tests for the screen lock widget. The first test runs a new widget through its
 * config activity and checks what is saved. It then builds the list factory for that widget and
 * resizes it, fires one action through the receiver and deletes the widget. The second opens the
 * editor on stored data, then with no id at all. The helpers open the editor with a configure
 * intent, press the toolbar's save item, tap a view by its text and broadcast a new widget width.
 */
package com.mellefen.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockWidgetTest {
    /**
     * The widget manager is the one for Robolectric's application, so the shadow calls below
     * (createWidget, getViewFor) act on the same widgets the code under test sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    @Test
    public void newWidgetIsConfiguredListedRunAndDropped() {
        // createWidget hands back a fresh id and shows the loading layout as the widget's first
        // view, standing in for a widget the launcher has just placed.
        int id = shadowOf(widgets).createWidget(ScreenLockWidget.class, R.layout.screen_lock_widget_loading);
        ScreenLockWidgetConfigActivity editor = openEditor(id);
        // The default name is built from the id, so id 1 gives "Default Name: Widget 1". No
        // support action bar is set, so saving must go through the toolbar's own menu.
        assertEquals("Default Name: Widget " + id, ((TextView) editor.findViewById(R.id.defaultName)).getText().toString());
        assertNull(editor.getSupportActionBar());

        // Saving with no action chosen must show the error toast and leave the activity open.
        save(editor);
        assertEquals(app.getString(R.string.error_no_action_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // Chips are tapped by their visible label, and the tap order is the order saved: Settings
        // then Home gives action_settings, action_home.
        click(editor.findViewById(R.id.chipsInput), "Settings");
        click(editor.findViewById(R.id.chipsInput), "Home");
        ((TextView) editor.findViewById(R.id.nameInput)).setText("Quick");
        save(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result intent must carry the widget id back; 0 is the fallback, so a missing extra
        // fails here.
        assertEquals(id, shadowOf(editor).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        ScreenLockWidgetData saved = ScreenLockWidgetData.Companion.getWidgetConfigs(app).get(0);
        assertEquals("Quick", saved.getWidgetName());
        assertEquals(Arrays.asList("action_settings", "action_home"), saved.getWidgetActions());
        // After saving, the widget's view holds the list, not the loading layout.
        assertNotNull(shadowOf(widgets).getViewFor(id).findViewById(R.id.widgetList));

        // A narrow widget has one column, so the list shows one of the two actions; a wider one both.
        ScreenLockRemoteViewsFactory factory = new ScreenLockRemoteViewsFactory(app,
                new Intent().setData(Uri.fromParts("content", String.valueOf(id), null)));
        // The id travels as the URI's scheme-specific part, so id 5 gives content:5. onCreate runs
        // before getCount is read.
        factory.onCreate();
        assertEquals(1, factory.getCount());
        // The same factory is not created again, yet after resize to a minimum width of 250 it
        // reports both actions, so the count follows the widget's current width.
        resize(id, 250);
        assertEquals(2, factory.getCount());

        // The first saved action, action_settings, must open the system settings screen.
        new ScreenLockWidgetActionReceiver().onReceive(app, new Intent(ScreenLockWidget.ACTION_WIDGET_FILTER)
                .putExtra(ScreenLockWidget.PARAM_ACTION, saved.getWidgetActions().get(0)));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The deletion broadcast goes through onReceive just as the platform would send it, and it
        // must remove the saved config.
        new ScreenLockWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertTrue(ScreenLockWidgetData.Companion.getWidgetConfigs(app).isEmpty());
    }

    @Test
    public void editorLoadsAnExistingWidgetAndClosesWithoutId() {
        // The stored config holds an action id the editor does not know; only action_lock must
        // come back as a chip.
        ScreenLockWidgetData.Companion.saveWidgetConfigs(app, Arrays.asList(
                new ScreenLockWidgetData(5, "Mine", Arrays.asList("action_lock", "action_unknown"))));
        ScreenLockWidgetConfigActivity editor = openEditor(5);
        assertEquals("Mine", ((TextView) editor.findViewById(R.id.nameInput)).getText().toString());
        // An existing widget shows no default name text.
        assertEquals("", ((TextView) editor.findViewById(R.id.defaultName)).getText().toString());
        List<?> selected = ((com.tylersuehr.chips.ChipsInputLayout) editor.findViewById(R.id.chipsInput)).getSelectedChips();
        assertEquals(1, selected.size());
        assertEquals("action_lock", ((app.settings.ActionChip) selected.get(0)).getActionId());

        // With no EXTRA_APPWIDGET_ID in its intent, the editor finishes straight after setup.
        assertTrue(Robolectric.buildActivity(ScreenLockWidgetConfigActivity.class,
                new Intent(app, ScreenLockWidgetConfigActivity.class)).setup().get().isFinishing());
    }

    private ScreenLockWidgetConfigActivity openEditor(int id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, ScreenLockWidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup takes the activity through create, start and resume, so its views are ready to
        // use.
        return Robolectric.buildActivity(ScreenLockWidgetConfigActivity.class, intent).setup().get();
    }

    /**
     * Performing the menu item by id takes the same path as tapping save in the toolbar.
     */
    private static void save(Activity editor) {
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
    }

    /** Taps the first view under root whose text is label. */
    private static boolean click(View root, String label) {
        // contentEquals compares the label against any CharSequence, so styled text still matches.
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            // The search is depth first and stops at the first match. It returns whatever
            // performClick returns, so a matching view with no click listener stops the search and
            // still gives false.
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        // Nothing under root matched.
        return false;
    }

    /**
     * The new options go to the shadow manager, and the provider then gets
     * ACTION_APPWIDGET_OPTIONS_CHANGED with the same bundle directly, so it reacts to the new
     * width at once.
     */
    private void resize(int id, int minWidth) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        widgets.updateAppWidgetOptions(id, options);
        new ScreenLockWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
    }
}
