/*
 * Runs a foreground service that keeps a floating action button on screen and maps its single
 * taps, double taps and long presses to actions chosen in shared preferences. onCreate and
 * onStartCommand both start the service in the foreground. createOverlay inflates the button,
 * wires a gesture detector, configures the OverlayView from preferences, and then applies the
 * button's background, icon, alpha and size. Later start commands that name one setting re-apply
 * only that setting to the existing views; any other action, or none, builds the overlay only when
 * none exists. overlayView and actionView are set together and cleared together, so the update
 * methods check them for null first.
 */
package com.code.presentation.overlay;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mellefen.tool.R;

import teldenor.TeldeNorManager;

import imaging.ImageOptions;

import logging.Logger;

import action.ActionFactory;

import floating.OverlayListener;

import floating.OverlayView;

import app.rating.DisplayUtils;

public class OverlayActionService extends Service implements OverlayListener {
    /**
     * Host view for the button; null whenever no overlay is shown, and createOverlay,
     * removeOverlay and onFullscreenChanged all test it.
     */
    private OverlayView overlayView;
    /**
     * Inflated button placed inside overlayView; it is cleared together with overlayView, so the
     * update methods return early while it is null.
     */
    private View actionView;
    /**
     * Non-null only while registered, which is how registerCaptureReceiver and
     * unregisterCaptureReceiver know whether there is anything to remove.
     */
    private BroadcastReceiver captureReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; all control reaches the service through the intents handled
        // in onStartCommand.
        return null;
    }

    private void removeOverlay() {
        // A second call does nothing, because both references are dropped on the first.
        if (overlayView != null) {
            overlayView.removeAllViews();
            overlayView = null;
            actionView = null;
        }
    }

    private void showOverlay() {
        // Tears down any existing overlay first, so repeated calls, such as from the capture
        // receiver, never stack two buttons.
        if (overlayView != null) {
            removeOverlay();
        }

        Intent intent = new Intent("action_overlay_show");
        // An empty Rect under this extra makes createOverlay call setSafeInsetRect with it rather
        // than skip that step.
        intent.putExtra("cutout_safe_area", new Rect());
        this.createOverlay(intent);
    }

    private int getButtonSize() {
        // The size is stored as a dp string with a default of "48" and converted to pixels by
        // DisplayUtils.dpToPx; parseInt throws NumberFormatException on a non-integer string.
        final String sizeString = PreferenceManager.getDefaultSharedPreferences(this).getString(this.getString(R.string.pref_key_overlay_action_button_size), "48");
        int size = Integer.parseInt(sizeString);
        size = (int) DisplayUtils.dpToPx(size, this);
        return size;
    }

    /**
     * The three gesture handlers differ only in the preference key they read. Each falls back to
     * "action_home" and passes that key and this service to ActionFactory.executeAction. Returning
     * true tells GestureDetector that the event was handled.
     */
    private boolean onSingleTap() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String prefKey = this.getString(R.string.pref_key_overlay_action_press);
        String action = preferences.getString(prefKey, "action_home");

        ActionFactory.executeAction(getApplicationContext(), action, prefKey, this);
        return true;
    }

    private boolean onDoubleTapped() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String prefKey = this.getString(R.string.pref_key_overlay_action_double_press);
        String action = preferences.getString(prefKey, "action_home");

        ActionFactory.executeAction(getApplicationContext(), action, prefKey, this);
        return true;

    }


    private boolean onLongPressed() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String prefKey = this.getString(R.string.pref_key_overlay_action_long_press);
        String action = preferences.getString(prefKey, "action_home");

        ActionFactory.executeAction(getApplicationContext(), action, prefKey, this);
        return true;
    }

    /**
     * The hide-in-fullscreen preference, default true, gives display mode 3; when it is off, the
     * mode is 1. overlayView must already exist, which createOverlay guarantees by calling this
     * after constructing it, and onFullscreenChanged checks first.
     */
    private void updateVisibilityMode() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String visModeKey = getString(R.string.pref_key_overlay_action_button_hide_fullscreen);
        final boolean visMode = prefs.getBoolean(visModeKey, true);
        final String vis = visMode ? "FullScreen" : "Always";
        if ("Always".equals(vis)) {
            this.overlayView.setDisplayMode(1);
        } else if ("FullScreen".equals(vis)) {
            this.overlayView.setDisplayMode(3);
        } else if ("Hide".equals(vis)) {
            this.overlayView.setDisplayMode(2);
        }
    }

    /**
     * Strings that match none of the shape or move-direction names leave the defaults from a fresh
     * Options untouched. The margin is stored as a string and defaults to the current Options
     * margin; parseInt throws on a non-numeric value.
     */
    private OverlayView.Options buildOverlayConfig(DisplayMetrics metrics) {
        OverlayView.Options config = new OverlayView.Options();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String shape = prefs.getString("settings_shape", "");
        if ("Circle".equals(shape)) {
            config.shape = 1f;
        } else if ("Rectangle".equals(shape)) {
            config.shape = 1.4142f;
        }
        final String margin = prefs.getString("settings_margin", String.valueOf(config.margin));
        config.margin = Integer.parseInt(margin);

        final String mode = prefs.getString("settings_move_direction", "Nearest");
        if ("Default".equals(mode)) {
            config.moveDirection = 0;
        } else if ("Left".equals(mode)) {
            config.moveDirection = 1;
        } else if ("Right".equals(mode)) {
            config.moveDirection = 2;
        } else if ("Nearest".equals(mode)) {
            config.moveDirection = 4;
        } else if ("Fix".equals(mode)) {
            config.moveDirection = 3;
        } else if ("Thrown".equals(mode)) {
            config.moveDirection = 5;
        }
        config.usePhysics = prefs.getBoolean("settings_use_physics", true);

        final boolean savePos = prefs.getBoolean("settings_save_last_position", true);
        // With saving enabled (the default), the position comes from the keys that
        // onPositionChanged writes. When those keys are absent, x keeps the Options default and y
        // defaults to half the screen height.
        if (savePos) {
            int defaultX = config.x;
            int defaultY = DisplayUtils.getScreenHeight(this) / 2;
            config.x = prefs.getInt("last_position_x", defaultX);
            config.y = prefs.getInt("last_position_y", defaultY);
        } else {
            final String initx = prefs.getString("settings_init_x", "");
            final String inity = prefs.getString("settings_init_y", "");
            // The initial x and y are fractions of the screen, offset by a size of density*8+48
            // px, and are applied only when both are set. For example, with width 1080, initx
            // "0.5" and density 2, size is 64 and x is 540-64=476.
            if (!TextUtils.isEmpty(initx) && !TextUtils.isEmpty(inity)) {
                int size = (int) (metrics.density * 8f + 48f);
                config.x = (int) (metrics.widthPixels * Float.parseFloat(initx) - size);
                config.y = (int) (metrics.heightPixels * Float.parseFloat(inity) - size);
            }
        }
        // createOverlay overrides animated, scale and visible after this returns, so this value
        // does not reach the first addView.
        config.animated = prefs.getBoolean("settings_animation", config.animated);

        return config;
    }

    private void createOverlay(final Intent intent) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The button is off by default. Returning here leaves overlayView null, so a later start
        // command will try to build the overlay again.
        final boolean enabled = prefs.getBoolean(getString(R.string.pref_key_overlay_action_button), false);
        if (!enabled) {
            return;
        }

        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // setup the view
        actionView = LayoutInflater.from(this).inflate(R.layout.widget_action_lock, null, false);
        // Touches go only through the GestureDetector. onSingleTapConfirmed fires only after the
        // double-tap window passes, so a double tap runs just the double-tap action and never the
        // single-tap action as well.
        actionView.setOnTouchListener(new View.OnTouchListener() {
            private final GestureDetector gestureDetector = new GestureDetector(OverlayActionService.this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return onSingleTap();
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return onDoubleTapped();
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    onLongPressed();
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Passing this as the listener routes position and hide callbacks back to
        // onPositionChanged and onHideRequested.
        overlayView = new OverlayView(this, this);
        overlayView.setFixedTrashIcon(R.drawable.ic_trash_fixed);
        overlayView.setActionTrashIcon(R.drawable.ic_trash_action);

        if (intent != null && intent.hasExtra("cutout_safe_area")) {
            overlayView.setSafeInsetRect(intent.getParcelableExtra("cutout_safe_area"));
        }

        overlayView.setTrashEnabled(prefs.getBoolean(this.getString(R.string.pref_key_overlay_action_trash), true));
        // This must run after overlayView is constructed, because updateVisibilityMode
        // dereferences it without a check.
        this.updateVisibilityMode();

        final OverlayView.Options config = this.buildOverlayConfig(metrics);
        config.animated = false;
        config.scale = 1f;
        config.visible = true;

        // A failure in addView is only logged, so the styling calls below still run on actionView
        // even if the button was not attached.
        try {
            overlayView.addView(actionView, config);
        } catch (Throwable t) {
            Logger.error(t);
        }

        updateBackground();
        loadIcon();
        updateAlpha();
        updateSize();
    }

    private void unregisterCaptureReceiver() {
        if (captureReceiver != null) {
            // The field is cleared only after a successful unregister; if unregisterReceiver
            // throws, the reference stays set.
            try {
                unregisterReceiver(captureReceiver);
                captureReceiver = null;
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
    }

    private void updateAlpha() {

        if (this.actionView == null) {
            return;
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored value is a percentage string, default "100". For example, "40" becomes 0.4f.
        // parseFloat throws on a non-numeric value.
        final String alphaString = prefs.getString(getString(R.string.pref_key_overlay_action_button_alpha), "100");
        float alphaValue = Float.parseFloat(alphaString);
        alphaValue /= 100.0f;
        actionView.setAlpha(alphaValue);
    }

    private void updateBackground() {
        if (this.actionView == null) {
            return;
        }

        ImageView imageViewIcon = this.actionView.findViewById(R.id.ivIcon);
        if (imageViewIcon != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The stored color tints the icon's existing background drawable with SRC_ATOP and
            // defaults to colorPrimaryDark; nothing changes if the view or its background is
            // missing.
            final int color = prefs.getInt(getString(R.string.pref_key_overlay_action_button_background), getResources().getColor(R.color.colorPrimaryDark));
            final Drawable drawable = imageViewIcon.getBackground();
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    private void onFullscreenChanged() {
        if (overlayView != null) {
            this.updateVisibilityMode();
        }
    }

    private void loadIcon() {
        if (this.actionView == null) {
            return;
        }

        ImageView imageViewIcon = this.actionView.findViewById(R.id.ivIcon);
        if (imageViewIcon != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The icon follows the single-press action, so the "action_overlay_update_type"
            // command refreshes it after that preference changes. The null check covers a stored
            // null value.
            String action = prefs.getString(getString(R.string.pref_key_overlay_action_press), "action_home");
            if (action == null) {
                action = "action_home";
            }

            Glide
                    .with(imageViewIcon)
                    .load(ActionFactory.iconForAction(action))
                    .apply(new ImageOptions())
                    .into(imageViewIcon);
        }
    }

    private void updateSize() {
        if (actionView == null) {
            return;
        }

        // Width and height are both forced to the same size, keeping the button square. Fresh
        // WRAP_CONTENT params are created when none are attached, and both dimensions are then
        // overwritten.
        ViewGroup.LayoutParams layoutParams = actionView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int size = this.getButtonSize();
        layoutParams.width = layoutParams.height = size;
        actionView.setLayoutParams(layoutParams);
    }

    private void refreshIcon() {
        if (actionView == null) {
            return;
        }

        this.loadIcon();
    }

    private void updateTrashSetting() {
        // This affects only an existing overlay; createOverlay reads the same preference for a new
        // one.
        if (overlayView != null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            overlayView.setTrashEnabled(prefs.getBoolean(this.getString(R.string.pref_key_overlay_action_trash), true));
        }
    }

    @Override
    public void onPositionChanged(boolean entered, int x, int y) {
        // A position is saved only when entered is false, under the keys that buildOverlayConfig
        // reads back when saving the last position is enabled.
        if (!entered) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("last_position_x", x);
            edit.putInt("last_position_y", y);
            edit.apply();
        }
    }

    @Override
    public void onHideRequested() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        // The preference is turned off before stopping, so any later createOverlay returns early
        // instead of showing the button again.
        edit.putBoolean(getString(R.string.pref_key_overlay_action_button), false);
        edit.apply();
        stopSelf();
    }

    public void dismiss() {
        // This removes the views but leaves the service running and any capture receiver
        // registered.
        this.removeOverlay();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onStartCommand repeats this call with the same id, so each start command re-posts the
        // same notification.
        startForeground(1212, TeldeNorManager.Companion.buildLockNotification(this));
        // The overlay is built here, so the default branch of the onStartCommand that follows
        // finds overlayView set and does not build a second one.
        showOverlay();
    }

    @Override
    public void onDestroy() {
        this.removeOverlay();
        this.unregisterCaptureReceiver();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1212, TeldeNorManager.Companion.buildLockNotification(this));
        if (intent != null) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                // Each named action re-applies one setting to the current views.
                // "action_overlay_remove" stops the service, and onDestroy then removes the
                // overlay and the receiver.
                switch (action) {
                    case "action_overlay_update_alpha":
                        this.updateAlpha();
                        break;
                    case "action_overlay_update_background":
                        this.updateBackground();
                        break;
                    case "action_overlay_update_size":
                        this.updateSize();
                        break;
                    case "action_overlay_show_trash":
                        this.updateTrashSetting();
                        break;
                    case "action_overlay_remove":
                        this.stopSelf();
                        break;
                    case "action_overlay_update_type":
                        this.refreshIcon();
                        break;
                    case "action_overlay_hide_fullscreen":
                        this.onFullscreenChanged();
                        break;
                    default:
                        if (overlayView == null) {
                            this.createOverlay(intent);
                        }
                        break;
                }
            } else if (overlayView == null) {
                this.createOverlay(intent);
            }
        }
        // With START_STICKY the system may restart the service with a null intent; in that case
        // only onCreate's showOverlay builds the overlay.
        return START_STICKY;
    }

    public void registerCaptureReceiver() {
        // Any receiver already registered is replaced, so at most one listens at a time.
        if (captureReceiver != null) {
            unregisterCaptureReceiver();
        }

        try {
            captureReceiver = new ScreenshotCapturedReceiver();
            IntentFilter intentFilter = new IntentFilter("com.code.ImageCaptureActivity_RESULT");
            registerReceiver(captureReceiver, intentFilter);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * The receiver acts on only one broadcast per registration: it rebuilds the overlay and then
     * unregisters itself.
     */
    private class ScreenshotCapturedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("ScreenshotCapturedReceiver received intent");
            showOverlay();
            unregisterCaptureReceiver();
        }
    }
}
