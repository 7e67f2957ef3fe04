/*
 * Maps three broadcast actions to TeldeNorManager calls: dim, turn off when interactive, or launch
 * the app, each given the application context. Null or unknown actions are ignored, and a null
 * context is passed on as null.
 */
package com.code.display

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import teldenor.TeldeNorManager

class TeldeNorActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val app = context?.applicationContext

        when (intent?.action) {
            "display_lock_dim" -> {
                TeldeNorManager.startDimming(app)
            }
            "display_lock_turn_off" -> {
                TeldeNorManager.lockIfInteractive(app)
            }
            "display_lock_settings" -> {
                TeldeNorManager.launchApp(app)
            }
        }
    }
}
