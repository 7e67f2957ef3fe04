/*
 * Builds and pushes the views for one widget. It picks a column layout from the widget's minimum
 * width and records that column count in the shared widgetData bundle for the list factory. It
 * binds the list to the RemoteViews service with the widget id in the intent data. It sets a
 * broadcast template so that row taps reach the action receiver.
 */
@file:JvmName("ScreenLockWidgetKt")

package com.mellefen.tool

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews

internal fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int
) {

    // Construct the RemoteViews object
    val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
    val appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
    val minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
    // E.g. a minimum width of 200 gives 3 columns, 180 gives 2, and anything up to 110 gives 1.
    val cells = getCellsForSize(minWidth)

    val views = getRemoteViews(context, cells)
    with(ScreenLockWidgetData.widgetData) {
        // Must be stored before the list loads, because getCount reads it to cap the rows.
        putBundle(appWidgetId.toString(), Bundle().apply {
            putInt(ScreenLockWidgetData.PARAM_COLUMN, cells)
        })
    }

    val adapterIntent = Intent(context, ScreenLockWidgetRemoteViewsService::class.java)
    // Gives each widget distinct intent data, so the service keeps a separate factory per widget
    // instead of reusing one.
    adapterIntent.data = Uri.fromParts("content", "$appWidgetId", null)

    views.setRemoteAdapter(R.id.widgetList, adapterIntent)

    val intentTemplate = Intent(context, ScreenLockWidgetActionReceiver::class.java)
    // From Android S on, the template must be mutable or row fill-in extras could not be merged
    // into it.
    val pending = PendingIntent.getBroadcast(context, 0, intentTemplate,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        else PendingIntent.FLAG_UPDATE_CURRENT
    )

    views.setPendingIntentTemplate(R.id.widgetList, pending)

    appWidgetManager.updateAppWidget(appWidgetId, views)
}

private fun getCellsForSize(sizeInPixels: Int): Int {
    var n = 2
    // Raises n until 70n-30 reaches the width, then returns n-1, e.g. width 250: 110 and 180 are
    // below, 250 is not, so the result is 3.
    while (70 * n - 30 < sizeInPixels) {
        // Minimum size where n columns fit
        n++
    }
    return n - 1
}

private fun getRemoteViews(context: Context, cells: Int): RemoteViews
 = when(cells) {
    1 -> RemoteViews(context.packageName, R.layout.screen_lock_widget_1cols)
    2 -> RemoteViews(context.packageName, R.layout.screen_lock_widget_2cols)
    3 -> RemoteViews(context.packageName, R.layout.screen_lock_widget_3cols)
    4 -> RemoteViews(context.packageName, R.layout.screen_lock_widget_4cols)
    else -> RemoteViews(context.packageName, R.layout.screen_lock_widget_5cols)
}
