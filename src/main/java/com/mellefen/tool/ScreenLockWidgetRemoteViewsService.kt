/*
 * Gives each list adapter binding a factory built with the application context and the binding
 * intent, whose data carries the widget id.
 */
package com.mellefen.tool

import android.content.Intent
import android.widget.RemoteViewsService

class ScreenLockWidgetRemoteViewsService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory =
            ScreenLockRemoteViewsFactory(applicationContext, intent)
}
