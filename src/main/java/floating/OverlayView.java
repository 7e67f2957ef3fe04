/*
 * Runs a floating overlay button through a fixed lifecycle. addView adds the button window and a
 * full-height observer window. Touches on ButtonWindow move the window by rewriting params and
 * calling updateViewLayout. When a drag ends, onDragEnd either snaps the window through settle,
 * snap and moveTo, or, over the trash, removes every window and tells the listener. params,
 * button, trash and animator are shared by the touch handler, the layout listener and the
 * animator. Icon, inset and trash settings are read only when the trash appears or the button
 * snaps.
 */
package floating;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The app's own window manager for the floating button. The button is added as an overlay window
 * that follows the finger and, when let go, snaps by the move direction. While it is dragged a
 * trash window shows at the bottom of the screen; dropping the button there removes it.
 */
public class OverlayView {

    /**
     * How an added view is placed and moved.
     */
    public static class Options {
        /** Hit radius over half the view width: 1 for a circle, 1.4142 for a rectangle. */
        public float shape = 1f;
        /** Gap kept from the screen edges, in pixels. */
        public int margin = 0;
        /** 0 left or right half, 1 left, 2 right, 3 fixed, 4 nearest edge, 5 side thrown to. */
        public int moveDirection = 0;
        /** Snaps with an overshoot instead of slowing down. */
        public boolean usePhysics = true;
        /** Start position of the window's top-left corner, in screen pixels. */
        public int x = 0;
        /**
         * Start y of the window's top-left corner, in screen pixels.
         */
        public int y = 0;
        /** Animates the first snap. */
        public boolean animated = true;
        /**
         * Applied only to the view's scaleX and scaleY; the snap area and trash test use the
         * unscaled view width and height.
         */
        public float scale = 1f;
        /**
         * false keeps the button gone whatever the display mode.
         */
        public boolean visible = true;
    }

    private final Context context;
    private final WindowManager windowManager;
    private final OverlayListener listener;
    /**
     * Kept clear at the screen edges in addition to the margin. It stays empty until
     * setSafeInsetRect is given a non-null rect.
     */
    private final Rect safeInsets = new Rect();
    /**
     * Drawable ids, 0 until set: the fixed icon shows while the button is away from the trash, the
     * action icon while it is over it.
     */
    private int fixedTrashIcon;
    private int actionTrashIcon;
    /**
     * Read when a drag starts. false means no trash window, so overTrash is false and every drop
     * snaps.
     */
    private boolean trashEnabled = true;
    /**
     * Starts at 1, so the button shows until another mode is set.
     */
    private int displayMode = 1;
    /**
     * Updated by the observer window's layout listener.
     */
    private boolean fullscreen;

    private Options options;
    private ButtonWindow button;
    /**
     * The button window's layout; its x and y are the window's current top-left corner, changed by
     * drags, snaps and animation frames.
     */
    private WindowManager.LayoutParams params;
    private View fullscreenObserver;
    private ImageView trash;
    /**
     * Screen bounds of the trash window, set each time it is shown.
     */
    private Rect trashRect;
    /**
     * The latest snap animation; it is cancelled on touch down and on removal.
     */
    private ValueAnimator animator;

    public OverlayView(Context context, OverlayListener listener) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.listener = listener;
    }

    /**
     * Insets of the display cutout as seen from the activity's window; empty without a cutout.
     */
    public static Rect getCutoutSafeArea(Activity activity) {
        Rect safeArea = new Rect();
        // The cutout API needs Android P; on older versions the rect stays all zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // getRootWindowInsets is null before the decor view is attached, which also leaves the
            // rect empty.
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                safeArea.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
        }
        return safeArea;
    }

    public void setFixedTrashIcon(int drawableRes) {
        fixedTrashIcon = drawableRes;
    }

    public void setActionTrashIcon(int drawableRes) {
        actionTrashIcon = drawableRes;
    }

    public void setSafeInsetRect(Rect insets) {
        // A null argument keeps the previous insets. Rect.set copies the values, so later changes
        // to the caller's rect have no effect.
        if (insets != null) {
            safeInsets.set(insets);
        }
    }

    public void setTrashEnabled(boolean enabled) {
        trashEnabled = enabled;
    }

    /**
     * 1 shows the button always, 2 hides it, 3 hides it while another app is full screen.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        // Takes effect at once when a button exists; otherwise the mode is only stored.
        applyVisibility();
    }

    public void addView(View view, Options options) {
        // options is kept by reference and read again on every snap and visibility check.
        this.options = options;
        button = new ButtonWindow(context);
        button.addView(view);
        view.setScaleX(options.scale);
        view.setScaleY(options.scale);
        // WRAP_CONTENT sizes the window to the view. FLAG_LAYOUT_NO_LIMITS lets the window extend
        // past the screen edges while it is dragged.
        params = layoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        params.x = options.x;
        params.y = options.y;
        // Snaps once the size is known, and again whenever the size changes.
        view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            // Only a size change counts, so window moves do not trigger snaps. The first layout
            // (old width 0, e.g. 0 to 120 px) snaps, animated if options.animated; later resizes
            // snap without animation. Snaps are held off during a drag so the window stays under
            // the finger.
            if (!button.dragging && (r - l != oldR - oldL || b - t != oldB - oldT)) {
                settle(0, oldR == oldL && options.animated);
            }
        });
        windowManager.addView(button, params);

        // A thin window whose visible frame reaches the top only while the status bar is hidden.
        fullscreenObserver = new View(context);
        fullscreenObserver.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The global layout listener can still fire after removeAllViews; the null check
            // ignores it then.
            if (fullscreenObserver != null) {
                Rect frame = new Rect();
                fullscreenObserver.getWindowVisibleDisplayFrame(frame);
                // A visible frame that starts at y 0 means no status bar covers the top, and that
                // state is treated as full screen.
                fullscreen = frame.top == 0;
                applyVisibility();
            }
        });
        // The observer is 1 px wide, full height and untouchable, so it blocks no input but is
        // laid out again when the system bars change.
        windowManager.addView(fullscreenObserver, layoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
        applyVisibility();
    }

    public void removeAllViews() {
        // The animation is cancelled first so its frames stop before the button goes.
        if (animator != null) {
            animator.cancel();
        }
        hideTrash();
        if (button != null) {
            // removeViewImmediate takes the window down synchronously. The fields are nulled, so a
            // second call only cancels and hides again.
            windowManager.removeViewImmediate(button);
            button = null;
        }
        if (fullscreenObserver != null) {
            windowManager.removeViewImmediate(fullscreenObserver);
            fullscreenObserver = null;
        }
    }

    /**
     * Where a view let go at x, y comes to rest. area is the range its top-left corner may take;
     * velocityX is 0 unless the view was thrown.
     */
    static Point snap(int moveDirection, int x, int y, float velocityX, Rect area) {
        // The drop point is first clamped into area. For example, with area x 16 to 904 and y 16
        // to 1800, a drop at (-40, 900) gives cx 16 and cy 900.
        int cx = Math.max(area.left, Math.min(x, area.right));
        int cy = Math.max(area.top, Math.min(y, area.bottom));
        // At equal distances the right side wins.
        boolean leftHalf = cx - area.left < area.right - cx;
        if (moveDirection == 1 || moveDirection == 2) {
            return new Point(moveDirection == 1 ? area.left : area.right, cy);
        } else if (moveDirection == 3) {
            return new Point(cx, cy);
        } else if (moveDirection == 4) {
            // Mode 4 goes to the top or bottom only when that edge is strictly nearer than both
            // sides. With cx 400 and cy 50 in the area above, 34 < 384, so the result is (400,
            // 16). Otherwise it falls through to the half rule.
            int vertical = Math.min(cy - area.top, area.bottom - cy);
            if (vertical < Math.min(cx - area.left, area.right - cx)) {
                return new Point(cx, cy - area.top < area.bottom - cy ? area.top : area.bottom);
            }
        } else if (moveDirection == 5 && velocityX != 0) {
            return new Point(velocityX < 0 ? area.left : area.right, cy);
        }
        return new Point(leftHalf ? area.left : area.right, cy);
    }

    private static WindowManager.LayoutParams layoutParams(int width, int height, int flags) {
        // TYPE_APPLICATION_OVERLAY applies from Android O and TYPE_PHONE before it; either needs
        // the system's draw-over-other-apps permission.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height, type,
                flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        // TOP|LEFT gravity makes x and y plain offsets from the screen's top-left corner.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets these windows reach into the cutout area; safeInsets is what keeps
            // the snap area out of it.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return lp;
    }

    private DisplayMetrics screen() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the snap area and trash position span the whole
        // display.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    private void applyVisibility() {
        if (button != null) {
            // For example, mode 3 with fullscreen true hides the button; mode 3 without full
            // screen shows it when options.visible is true.
            boolean shown = options.visible && displayMode != 2 && !(displayMode == 3 && fullscreen);
            button.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    private View buttonView() {
        // The only child, the view passed to addView.
        return button.getChildAt(0);
    }

    private Point settle(float velocityX, boolean animate) {
        DisplayMetrics metrics = screen();
        int margin = options.margin;
        // Right and bottom subtract the view size, so the area is the range of the top-left
        // corner. On a 1080 px wide screen with margin 16, no insets and a 160 px button, x runs
        // from 16 to 904.
        Rect area = new Rect(safeInsets.left + margin, safeInsets.top + margin,
                metrics.widthPixels - safeInsets.right - margin - buttonView().getWidth(),
                metrics.heightPixels - safeInsets.bottom - margin - buttonView().getHeight());
        // Starts from the window's current position.
        Point target = snap(options.moveDirection, params.x, params.y, velocityX, area);
        moveTo(target.x, target.y, animate);
        // Returns the end point, so callers get the snap target even while the animation is still
        // running.
        return target;
    }

    private void moveTo(int x, int y, boolean animate) {
        if (!animate) {
            params.x = x;
            params.y = y;
            windowManager.updateViewLayout(button, params);
            return;
        }
        final int fromX = params.x;
        final int fromY = params.y;
        // Each frame interpolates from the start position; the overshoot interpolator briefly
        // passes the target and then comes back.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.setInterpolator(options.usePhysics ? new OvershootInterpolator() : new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            // Frames that arrive after removeAllViews are skipped because button is null.
            if (button != null) {
                float f = (float) animation.getAnimatedValue();
                params.x = Math.round(fromX + (x - fromX) * f);
                params.y = Math.round(fromY + (y - fromY) * f);
                windowManager.updateViewLayout(button, params);
            }
        });
        animator.start();
    }

    private void showTrash() {
        // Shows at most one trash window, and none when the trash is disabled.
        if (!trashEnabled || trash != null) {
            return;
        }
        DisplayMetrics metrics = screen();
        // A 64 dp square, centred horizontally and 48 dp above the bottom. At density 3 it is 192
        // px, placed at y = height - 192 - 144.
        int size = Math.round(64 * metrics.density);
        WindowManager.LayoutParams lp = layoutParams(size, size,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        lp.x = (metrics.widthPixels - size) / 2;
        lp.y = metrics.heightPixels - size - Math.round(48 * metrics.density);
        // Stored for overTrash, which measures against these screen bounds.
        trashRect = new Rect(lp.x, lp.y, lp.x + size, lp.y + size);
        trash = new ImageView(context);
        trash.setImageResource(fixedTrashIcon);
        windowManager.addView(trash, lp);
    }

    private void hideTrash() {
        if (trash != null) {
            windowManager.removeViewImmediate(trash);
            trash = null;
        }
    }

    /**
     * The button is over the trash when its hit circle touches the trash circle.
     */
    private boolean overTrash() {
        if (trash == null) {
            return false;
        }
        View view = buttonView();
        // Both offsets are between the two centres, in screen pixels.
        float dx = params.x + view.getWidth() / 2f - trashRect.exactCenterX();
        float dy = params.y + view.getHeight() / 2f - trashRect.exactCenterY();
        // The button counts as over the trash when the centre distance is at most the trash radius
        // plus the button's hit radius. A 192 px trash and a 150 px button with shape 1 give a
        // limit of (192 + 150) / 2 = 171 px.
        return Math.hypot(dx, dy) <= (trashRect.width() + view.getWidth() * options.shape) / 2f;
    }

    private void onDragEnd(float velocityX) {
        // Tested before hideTrash, because overTrash returns false once trash is null.
        boolean entered = overTrash();
        hideTrash();
        // Over the trash the window stays where it was dropped; otherwise it snaps, animated,
        // using the throw velocity.
        Point position = entered ? new Point(params.x, params.y) : settle(velocityX, true);
        // The listener gets the drop point before the windows are removed, then the hide request.
        listener.onPositionChanged(entered, position.x, position.y);
        if (entered) {
            removeAllViews();
            listener.onHideRequested();
        }
    }

    /**
     * Window root holding the button. Every touch goes to the button (its own gestures); once the
     * finger moves past the touch slop the button gets a cancel and the window follows the finger.
     */
    private class ButtonWindow extends FrameLayout {
        private final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        private final int minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        private VelocityTracker velocity;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        /**
         * Read by the layout listener so that resizes during a drag do not snap.
         */
        boolean dragging;

        ButtonWindow(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            View child = getChildAt(0);
            int action = event.getActionMasked();
            // A new touch stops any running snap and records the finger and window start. The
            // window then moves by raw screen offsets from this point.
            if (action == MotionEvent.ACTION_DOWN) {
                if (animator != null) {
                    animator.cancel();
                }
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                velocity = VelocityTracker.obtain();
            }
            if (velocity != null) {
                // The tracker gets a copy moved to raw coordinates, because the window moves under
                // the finger and local coordinates would hide most of the motion.
                MotionEvent screenEvent = MotionEvent.obtain(event);
                screenEvent.setLocation(event.getRawX(), event.getRawY());
                velocity.addMovement(screenEvent);
                screenEvent.recycle();
            }
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            // The gesture turns into a drag once, when the finger passes the touch slop. With a
            // slop of 24 px, a move of (20, 20) has length 28.3 and starts the drag.
            if (action == MotionEvent.ACTION_MOVE && !dragging && Math.hypot(dx, dy) > touchSlop) {
                dragging = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // The child gets a cancel so its own gesture ends and it never receives the up
                // event.
                child.dispatchTouchEvent(cancel);
                cancel.recycle();
                showTrash();
            }
            if (!dragging) {
                child.dispatchTouchEvent(event);
            } else if (action == MotionEvent.ACTION_MOVE) {
                // The window follows the finger by its offset from the down point.
                params.x = startX + Math.round(dx);
                params.y = startY + Math.round(dy);
                windowManager.updateViewLayout(this, params);
                if (trash != null) {
                    trash.setImageResource(overTrash() ? actionTrashIcon : fixedTrashIcon);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Velocity is in pixels per second. A speed under the system's minimum fling
                // counts as no throw, so mode 5 then falls back to the half rule.
                velocity.computeCurrentVelocity(1000);
                float velocityX = velocity.getXVelocity();
                dragging = false;
                onDragEnd(Math.abs(velocityX) < minFling ? 0 : velocityX);
            }
            // The tracker is released on every up or cancel, dragged or not, and a new one is
            // obtained on the next down.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && velocity != null) {
                velocity.recycle();
                velocity = null;
            }
            // Always consumes the event, so this window keeps receiving the rest of the gesture.
            return true;
        }
    }
}
