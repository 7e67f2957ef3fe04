/*
 * Full-screen overlay view that asks OverlayShowingService to remove the overlay. A double tap
 * anywhere on the view or a click on its dismiss button starts the service with the
 * "action_dim_remove" extra.
 */
package com.code.display

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.Button
import android.widget.FrameLayout
import teldenor.ViewIds

class OverlayFullscreenView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    @Suppress("DEPRECATION")
    private fun setupListeners() {
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                val intent = Intent(context, OverlayShowingService::class.java)
                intent.putExtra("notification_action_key", "action_dim_remove")
                context.startService(intent)
                return true
            }
        })

        setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        findViewById<Button>(ViewIds.dismissButton).setOnClickListener {
            val intent = Intent(context, OverlayShowingService::class.java)
            intent.putExtra("notification_action_key", "action_dim_remove")
            context.startService(intent)
        }
    }

    /**
     * Listeners are attached here rather than in the constructor because the dismiss button is a
     * child view that can be found only once inflation has finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupListeners()
    }
}
