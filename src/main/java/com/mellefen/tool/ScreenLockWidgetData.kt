/*
 * Holds one widget's id, display name and ordered action ids. The companion stores the whole list
 * as one JSON string under a single default-preferences key, using Gson. Reads fall back to an
 * empty list when the key is missing or parsing fails. Removal rewrites the list without the
 * deleted ids, and toWidgetConfigsMap indexes configs by widget id. widgetData is an in-memory
 * bundle, keyed by widget id string, that holds the column count; updateAppWidget writes it, the
 * list factory reads it, and it is not persisted.
 */
package com.mellefen.tool

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.util.SparseIntArray

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import logging.Logger

data class ScreenLockWidgetData(
    val widgetId: Int,
    var widgetName: String,
    var widgetActions: List<String>
) {
    companion object {
        internal val widgetData = Bundle()
        const val PARAM_COLUMN = "grid_view_column_size"

        fun getWidgetConfigPrefKey(): String = "widget_configs"

        fun getWidgetConfigs(context: Context): List<ScreenLockWidgetData> {
            val gson = Gson()
            val listType = object : TypeToken<List<ScreenLockWidgetData>>() {}.type
            // A missing key yields "", which Gson parses to null, so the result is an empty list.
            return try {
                (PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(getWidgetConfigPrefKey(), "") ?: "")
                    .let { json -> gson.fromJson<List<ScreenLockWidgetData>>(json, listType) }
                    ?: return arrayListOf()
            } catch (t: Throwable) {
                Logger.d(t)
                ArrayList()
            }
        }

        fun removeWidgetConfigs(context: Context, appWidgetIds: IntArray) {
            val deletedIds = SparseIntArray()
            // Each id maps to itself, so a nonzero lookup below marks a deleted widget.
            for (i in appWidgetIds) { deletedIds.put(i, i) }

            val configs = getWidgetConfigs(context)
            val newConfigs = ArrayList<ScreenLockWidgetData>()
            for (c in configs) {
                if (deletedIds.get(c.widgetId, 0) == 0) {
                    newConfigs.add(c)
                }
            }

            saveWidgetConfigs(context, newConfigs)
        }

        fun saveWidgetConfigs(context: Context, widgetConfigs: List<ScreenLockWidgetData>) {
            val gson = Gson()
            try {
                gson.toJson(widgetConfigs).also {
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString(getWidgetConfigPrefKey(), it)
                        .apply()
                }
            } catch (t: Throwable) {
                Logger.d(t)
            }
        }

        fun toWidgetConfigsMap(widgetConfigs: List<ScreenLockWidgetData>): SparseArray<ScreenLockWidgetData> {
            val sparseArray = SparseArray<ScreenLockWidgetData>()
            for (item in widgetConfigs) {
                // If ids repeat, the later config wins.
                sparseArray.put(item.widgetId, item)
            }
            return sparseArray
        }
    }
}
