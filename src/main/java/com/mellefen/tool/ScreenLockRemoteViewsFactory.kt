/*
 * Supplies the rows of one widget's action list from the persisted action ids for that widget. The
 * widget id is read from the adapter intent's data URI. onCreate and onDataSetChanged reload the
 * action list from the stored configs. getCount caps the rows at the column count that
 * updateAppWidget left in the shared widgetData bundle. Each row shows the action's icon and
 * carries a fill-in intent naming the action, which is merged with the list's pending intent
 * template so a tap reaches the action receiver.
 */
package com.mellefen.tool

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.AdapterView
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.preference.PreferenceManager

import action.ActionFactory

class ScreenLockRemoteViewsFactory (
    private val context: Context,
    val intent: Intent?
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * updateAppWidget sets the data as "content:<id>", so the scheme-specific part is the id, e.g.
     * "content:42" gives 42; a missing intent or data gives 0.
     */
    private val appWidgetId = intent?.data?.schemeSpecificPart?.toInt() ?: 0

    private lateinit var preferences: SharedPreferences
    private val actionList = ArrayList<String>()

    override fun onCreate() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        loadDataList()
    }

    override fun onDataSetChanged() {
        loadDataList()
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int {
        val listColumn = ScreenLockWidgetData.widgetData.getBundle(
            appWidgetId.toString())?.getInt(ScreenLockWidgetData.PARAM_COLUMN, 1) ?: 1

        // Rows are the smaller of action count and columns, e.g. 5 actions in 3 columns show 3
        // rows, 2 actions show 2; with no stored bundle the cap is 1.
        return if (actionList.size < listColumn) actionList.size else listColumn
    }

    override fun getViewAt(position: Int): RemoteViews? {
        if (position == AdapterView.INVALID_POSITION) {
            return null
        }
        val action = actionList[position]
        val rv = RemoteViews(context.packageName, R.layout.list_item_widget)

        val iconResId = ActionFactory.iconForAction(action)
        // 0 means the action has no icon, so the layout's own image stays.
        if (iconResId != 0) {
            rv.setImageViewResource(R.id.ivIcon, iconResId)
        }

        val fillInIntent = Intent(ScreenLockWidget.ACTION_WIDGET_FILTER)
        fillInIntent.putExtra(ScreenLockWidget.PARAM_ACTION, action)
        rv.setOnClickFillInIntent(R.id.widgetItemContainer, fillInIntent)

        return rv
    }

    override fun getLoadingView(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.screen_lock_widget_loading)
    }

    override fun getViewTypeCount(): Int = 1

    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = true

    //
    // PRIVATE METHODS
    //

    private fun loadDataList() {
        ScreenLockWidgetData
            .toWidgetConfigsMap(ScreenLockWidgetData.getWidgetConfigs(context))
            .get(appWidgetId)
            ?.let {
                // Clearing happens only when a config exists for this id; otherwise the list keeps
                // its previous contents.
                actionList.clear()
                actionList.addAll(it.widgetActions)
            }
    }
}
