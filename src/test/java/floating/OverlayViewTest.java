/*
 * Robolectric tests for the floating overlay. The first checks the static snap rule: a released
 * button point goes to an edge or stays put, according to the move direction and, in one case, a
 * fourth value; the result is always kept inside a given area. The second adds a view with trash
 * turned off and drags it to the bottom centre. It checks that no trash window shows and that one
 * position event reaches the listener, then switches display modes and reads the button's
 * visibility.
 */
package floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.code.presentation.overlay.OverlayActionServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayViewTest {

    @Test
    public void releasedButtonSnapsByMoveDirectionInsideTheArea() {
        // The area is 300 by 400 at the origin, and every expected point lies on or inside its
        // border.
        Rect area = new Rect(0, 0, 300, 400);
        // With direction 0, x 100 goes to the left edge and x 200 to the right edge, and y 50 is
        // kept.
        assertEquals(new Point(0, 50), OverlayView.snap(0, 100, 50, 0, area));
        assertEquals(new Point(300, 50), OverlayView.snap(0, 200, 50, 0, area));
        assertEquals(new Point(0, 50), OverlayView.snap(1, 200, 50, 0, area));
        assertEquals(new Point(300, 50), OverlayView.snap(2, 100, 50, 0, area));
        assertEquals(new Point(100, 50), OverlayView.snap(3, 100, 50, 0, area));
        // Direction 4 moved y 20 to the top edge with x left at 100, but sent (280, 380) to the
        // right edge.
        assertEquals(new Point(100, 0), OverlayView.snap(4, 100, 20, 0, area));
        assertEquals(new Point(300, 380), OverlayView.snap(4, 280, 380, 0, area));
        // Only the fourth argument differs between these two cases: 900 gives the right edge, 0
        // the left.
        assertEquals(new Point(300, 50), OverlayView.snap(5, 100, 50, 900f, area));
        assertEquals(new Point(0, 50), OverlayView.snap(5, 100, 50, 0, area));
        // A point outside the area is clamped even by direction 3, which left x 100 alone above:
        // (-50, 900) becomes the corner (0, 400).
        assertEquals(new Point(0, 400), OverlayView.snap(3, -50, 900, 0, area));
    }

    @Test
    public void withTrashOffNoTrashShowsAndDisplayModesHideTheButton() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        // The listener logs each position report as "entered x" and each hide request as "hide",
        // so the final list shows everything the overlay reported.
        OverlayView overlay = new OverlayView(app, new OverlayListener() {
            @Override
            public void onPositionChanged(boolean entered, int x, int y) {
                events.add(entered + " " + x);
            }

            @Override
            public void onHideRequested() {
                events.add("hide");
            }
        });
        // Trash is turned off before the view is added.
        overlay.setTrashEnabled(false);
        OverlayView.Options options = new OverlayView.Options();
        options.moveDirection = 3;
        View view = new View(app);
        overlay.addView(view, options);
        view.setLayoutParams(new FrameLayout.LayoutParams(40, 40));
        // Idling the main looper lets pending work run before the window list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first window the helper lists is taken to be the button.
        View button = OverlayActionServiceTest.windows(app).get(0);

        // Dragged to the bottom centre, where the trash would be.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, 400, 0));
        // The test takes an ImageView window to be the trash, so none may appear during the drag.
        for (View window : OverlayActionServiceTest.windows(app)) {
            assertFalse(window instanceof ImageView);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 160, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one report comes through, not entered and at x 160, and there is no hide
        // request: dropping where the trash would be leaves the button in place.
        assertEquals(List.of("false 160"), events);

        // Robolectric's display has no status bar, so it counts as full screen.
        overlay.setDisplayMode(3);
        assertEquals(View.GONE, button.getVisibility());
        // The button shows again, so a mode that hides it does not hide it for good.
        overlay.setDisplayMode(1);
        assertEquals(View.VISIBLE, button.getVisibility());
        overlay.setDisplayMode(2);
        assertEquals(View.GONE, button.getVisibility());
    }
}
