/*
 * Runs the action named by a tapped widget row, taken from the fill-in extra merged into the
 * list's template intent, through ActionFactory with the application context; intents with another
 * action or no action id are ignored.
 */
package com.mellefen.tool

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import action.ActionFactory

class ScreenLockWidgetActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (ScreenLockWidget.ACTION_WIDGET_FILTER == intent?.action &&
            context?.applicationContext != null) {

            val action = intent?.getStringExtra(ScreenLockWidget.PARAM_ACTION)
            if (action != null) {
                ActionFactory.executeAction(context.applicationContext, action, "", null)
            }
        }
    }
}
