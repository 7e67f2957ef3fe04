/*
 * Once boot has completed, posts the lock notification through TeldeNorManager; every other
 * broadcast action is ignored.
 */
package com.code.display

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import teldenor.TeldeNorManager

class StartUpBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == Intent.ACTION_BOOT_COMPLETED) {
            TeldeNorManager.showLockNotification(context)
        }
    }
}
