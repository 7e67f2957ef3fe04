/*
 * Relays device admin state changes as broadcasts, "device_admin_action_enabled" or
 * "device_admin_action_disabled", sent after the base receiver has handled them, to any receiver
 * registered for those actions.
 */
package com.code.display

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent

class AdminReceiver : DeviceAdminReceiver() {

    override fun onDisabled(context: Context, intent: Intent) {
        super.onDisabled(context, intent)
        context.sendBroadcast(Intent("device_admin_action_disabled"))
    }

    override fun onEnabled(context: Context, intent: Intent) {
        super.onEnabled(context, intent)
        context.sendBroadcast(Intent("device_admin_action_enabled"))
    }

    companion object
}
