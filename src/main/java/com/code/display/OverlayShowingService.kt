/*
 * Shows and removes a dimming overlay window in response to start intents whose
 * "notification_action_key" extra is "action_dim_add" or "action_dim_remove". The overlay is
 * inflated from LayoutIds.overlay and added over the whole screen at zero window brightness.
 * overlayView stays set while the overlay is attached, which stops a second add from stacking
 * another window. Removal also runs on destroy and when the task is removed, and each removal that
 * finds an overlay releases the wake lock through TeldeNorManager.
 */
package com.code.display

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import teldenor.TeldeNorManager
import teldenor.LayoutIds

class OverlayShowingService : Service() {

    private var overlayView: View? = null
    private lateinit var windowManager: WindowManager

    @Suppress("DEPRECATION")
    private fun addOverlay() {
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        overlayView = LayoutInflater.from(this).inflate(LayoutIds.overlay, null)
        overlayView?.keepScreenOn = false

        // Apps may no longer add a system overlay from Android 8 on: there the application overlay
        // type is used instead.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
        val params = WindowManager.LayoutParams(type,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT).apply {
            // A window brightness of 0.0 drives the screen to its darkest setting while this
            // window is visible, which is what dims the display.
            screenBrightness = 0.0f
        }

        (applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(overlayView, params)
    }

    private fun handleAction(intent: Intent?) {
        // A null intent, as on a sticky restart, or any other extra value matches no branch and
        // does nothing.
        when (intent?.getStringExtra("notification_action_key")) {
            "action_dim_add" -> {
                // One overlay at a time, so removeOverlay can always take it away.
                if (overlayView == null) addOverlay()
            }
            "action_dim_remove" -> {
                removeOverlay()
            }
        }
    }

    private fun removeOverlay() {
        // The null check turns a second call into a no-op, so onDestroy and onTaskRemoved may both
        // call it.
        overlayView?.let {
            windowManager.removeView(it)
            overlayView = null
            TeldeNorManager.releaseWakeLock()
        }
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        removeOverlay()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handleAction(intent)
        return START_STICKY
    }

    override fun onTaskRemoved(intent: Intent?) {
        super.onTaskRemoved(intent)
        removeOverlay()
    }

    companion object
}
