/*
 * Drives the floating button service under Robolectric and checks its effects from outside. The
 * test writes the gesture preferences, creates the service, then finds the button window through
 * the shadow window manager. It feeds synthetic touch events, advances the main looper so delayed
 * gesture handling can run, and reads the activities that were launched. It then checks the
 * snapped and stored position after a drag, and that dropping the button on the trash removes
 * every window, switches the setting off and stops the service.
 */
package com.code.presentation.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * The floating button: shown by the service, gestures run the stored actions, the trash hides it
 * and the last position is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayActionServiceTest {
    /**
     * Shared by the helpers and the test; Robolectric gives each test method a fresh application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Writes go to the default preference file, so they are visible to the service under test,
        // which is created after this method runs.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Robolectric's display has no status bar, so "hide in full screen" would hide the button.
        prefs.edit().putBoolean(app.getString(R.string.pref_key_overlay_action_button), true)
                .putBoolean(app.getString(R.string.pref_key_overlay_action_button_hide_fullscreen), false).commit();
    }

    /**
     * Returns the views added so far to the application's window manager, as recorded by the
     * Robolectric shadow, in the order they were added.
     */
    public static List<View> windows(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Picks the first window whose view tree holds R.id.ivIcon. The trash window, found later as
     * an ImageView, has no such child. Returns null when no window qualifies, which the assertions
     * rely on.
     */
    public static View button(Context context) {
        for (View window : windows(context)) {
            if (window.findViewById(R.id.ivIcon) != null) {
                return window;
            }
        }
        return null;
    }

    /**
     * Advances the main looper's clock by millis and runs every task that comes due, including
     * delayed posts such as gesture timeouts.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The event has the same down and event time and meta state 0. It is dispatched straight to
     * the view rather than through a window, and is recycled afterwards because obtain takes it
     * from a pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Pops one intent from the application's started-activity queue. Explicit intents yield their
     * class name and implicit ones their action, so both kinds can be compared as strings. Null
     * means the queue is empty.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void buttonRunsGestureActionsAndTrashHidesIt() {
        // Only the double and long press are mapped. The single press keeps its default, which the
        // first assertion depends on.
        prefs.edit()
                .putString(app.getString(R.string.pref_key_overlay_action_double_press), "action_settings")
                .putString(app.getString(R.string.pref_key_overlay_action_long_press), "action_dialer")
                .commit();
        // Only create runs, with no start command, so the button must appear from creation alone.
        ServiceController<OverlayActionService> controller = Robolectric.buildService(OverlayActionService.class).create();
        // Gives any posted work that adds the window time to run before the window list is read.
        idle(1000);
        View button = button(app);
        assertNotNull(button);
        assertEquals(View.VISIBLE, button.getVisibility());

        // Single tap: the default action is home, which asks for the accessibility service here.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        // The wait lets the single tap be recognised once no second tap follows.
        idle(500);
        assertEquals(AccessibilityPermissionRequestActivity.class.getName(), nextStarted());
        // Double tap, then long press.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        // The short gap between the taps keeps the pair inside the double-tap window, and the 500
        // ms after them lets the result be dispatched.
        idle(100);
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        idle(500);
        assertEquals(Settings.ACTION_SETTINGS, nextStarted());
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding for 1000 ms before lifting makes this a long press. Its launch is checked right
        // after the up with no further idle.
        idle(1000);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(Intent.ACTION_DIAL, nextStarted());
        // An empty queue here shows that each gesture launched exactly one activity.
        assertNull(nextStarted());

        // Dragged to the far left, the button snaps to the left edge and its position is stored.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        int startY = params.y;
        touch(button, MotionEvent.ACTION_DOWN, 100, 100);
        // Relative to the down point the finger moves -2100 in x and +50 in y. The y offset
        // carries through unchanged, while x is pushed far past the left edge and ends at 0.
        touch(button, MotionEvent.ACTION_MOVE, -2000, 150);
        touch(button, MotionEvent.ACTION_UP, -2000, 150);
        idle(1000);
        assertEquals(0, params.x);
        assertEquals(startY + 50, params.y);
        // The position keys are literal strings, not resources, so they must match the service's
        // keys exactly.
        assertEquals(0, prefs.getInt("last_position_x", -1));
        assertEquals(startY + 50, prefs.getInt("last_position_y", -1));
        // A drag must not also count as a tap.
        assertNull(nextStarted());

        // Dropped on the trash (shown while dragging), it is removed and the setting turns off.
        touch(button, MotionEvent.ACTION_DOWN, 0, 0);
        // A first 40 px move starts the drag, and this is what adds the trash window.
        touch(button, MotionEvent.ACTION_MOVE, 40, 0);
        // The last ImageView among the windows is taken as the trash. The button window is a
        // ViewGroup that contains its icon.
        ImageView trash = null;
        for (View window : windows(app)) {
            if (window instanceof ImageView) {
                trash = (ImageView) window;
            }
        }
        assertNotNull(trash);
        WindowManager.LayoutParams trashParams = (WindowManager.LayoutParams) trash.getLayoutParams();
        View view = ((ViewGroup) button).getChildAt(0);
        // This is the extra x offset, beyond the 40 already moved, that puts the button child's
        // centre on the trash centre. For example, trash x 500 and width 100, child width 60 and
        // params.x 40 give 500 + 50 - 30 - 40 = 480, so the finger goes to 520.
        float x = trashParams.x + trashParams.width / 2f - view.getWidth() / 2f - params.x;
        float y = trashParams.y + trashParams.height / 2f - view.getHeight() / 2f - params.y;
        touch(button, MotionEvent.ACTION_MOVE, 40 + x, y);
        // The up is what drops the button, so it happens at the trash position.
        touch(button, MotionEvent.ACTION_UP, 40 + x, y);
        idle(100);
        // Both the button and the trash windows are gone.
        assertTrue(windows(app).isEmpty());
        // The default of true makes a missing key fail the check, so the preference must have been
        // written as false.
        assertFalse(prefs.getBoolean(app.getString(R.string.pref_key_overlay_action_button), true));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertNull(nextStarted());
    }
}
