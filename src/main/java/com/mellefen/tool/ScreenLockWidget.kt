/*
 * Widget provider that rebuilds each widget's views on update and on option changes, and drops
 * stored configs when widgets are deleted. On any update broadcast it first tells the manager that
 * every instance's list data changed, so each factory reloads its actions. sendRefreshBroadcast
 * sends that update action straight to this provider.
 */
package com.mellefen.tool

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Implementation of App Widget functionality.
 */
class ScreenLockWidget : AppWidgetProvider() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == intent?.action && context != null) {
            val mgr = AppWidgetManager.getInstance(context)
            val widgetProvider = ComponentName(context, ScreenLockWidget::class.java)
            // Triggers onDataSetChanged in the factories behind widgetList before the base class
            // dispatches the update.
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(widgetProvider), R.id.widgetList)
        }
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        // Resizing changes the minimum width, so the column count and layout are recomputed here.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        if (context != null && appWidgetManager != null) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        if (appWidgetIds != null && context != null) {
            // Removes the persisted configs of deleted widgets so their ids leave the stored list.
            ScreenLockWidgetData.removeWidgetConfigs(context, appWidgetIds)
        }
        super.onDeleted(context, appWidgetIds)
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    companion object {
        /**
         * Action of the row fill-in intents; the action receiver only acts on intents with this
         * action.
         */
        const val ACTION_WIDGET_FILTER = "com.mellefen.tool.ACTION_WIDGET"
        const val PARAM_ACTION = "widget_action"

        fun sendRefreshBroadcast(context: Context) {
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            // The intent carries no widget id extras, so the base class does not call onUpdate for
            // it; its effect is the data-changed notification in onReceive.
            intent.component = ComponentName(context, ScreenLockWidget::class.java)
            context.sendBroadcast(intent)
        }
    }
}
