/*
 * Lets the user choose and name the actions for one widget instance, then saves them. onCreate
 * depends on its order: toolbar, then the widget id from the launching intent, then the action
 * chip catalogue and stored configs, then the chip inputs filled from this widget's config, or
 * left blank with a default name. Saving writes the selected action ids and the name into the
 * shared config list and persists the whole list. It then rebuilds the widget, broadcasts a
 * refresh so the list reloads, and returns RESULT_OK with the widget id.
 */
package com.mellefen.tool

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText
import com.tylersuehr.chips.ChipsInputLayout

import app.settings.ActionChip
import appshell.ViewIds

class ScreenLockWidgetConfigActivity : AppCompatActivity() {
    /**
     * Stays 0 when the intent has no extras, which equals AppWidgetManager.INVALID_APPWIDGET_ID,
     * so the activity finishes.
     */
    private var appWidgetId = 0
    private var actionChips = ArrayList<ActionChip>()
    /**
     * Maps a stored action id back to its chip object, so saved selections can be restored.
     */
    private var actionChipMap = HashMap<String, ActionChip>()
    private var widgetConfigs = ArrayList<ScreenLockWidgetData>()
    /**
     * Holds the same objects as widgetConfigs, so a config edited through this map is the one that
     * gets saved.
     */
    private var widgetConfigsMap = SparseArray<ScreenLockWidgetData>()

    private fun loadActions() {
        val labels = resources.getStringArray(R.array.overlay_btn_press_entries).toMutableList()
        val values = resources.getStringArray(R.array.overlay_btn_press_values).toMutableList()

        actionChips = ArrayList()
        actionChipMap = HashMap()

        // The label and value arrays are paired by index; chips for "action_app" are never
        // offered.
        for (i in 0 until values.size) {
            ActionChip(this, values[i], labels[i])
                    .takeIf { it.actionId != "action_app" }
                    ?.let {
                        actionChips.add(it)
                        actionChipMap[it.actionId] = it
                    }
        }

        // Copied into a mutable list so saveWidget can append a config for a new widget.
        widgetConfigs = ArrayList(ScreenLockWidgetData.getWidgetConfigs(this))
        widgetConfigsMap = ScreenLockWidgetData.toWidgetConfigsMap(widgetConfigs)
    }

    private fun loadAppWidgetIdOrDie() {
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not end onCreate; the remaining setup steps still run.
            finish()
        }
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(ViewIds.toolbar)?.let {
            it.inflateMenu(R.menu.menu_widget_configs)
            it.setOnMenuItemClickListener { item -> onMenuItemClick(item) }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupWidgetConfigs() {
        val config = widgetConfigsMap.get(appWidgetId, null)
        if (config != null) {
            // load widget configurations
            if (config.widgetActions.isNotEmpty()) {
                // Works on a copy so that removing selected chips leaves actionChips whole for
                // later use.
                val dataList = ArrayList(actionChips)

                // populate the selected chips to the widget
                // action list
                val selectedActions = ArrayList<ActionChip>()
                // Stored ids with no chip, such as "action_app", are skipped, so they drop out on
                // the next save.
                config.widgetActions.forEach { id ->
                    actionChipMap[id]?.let { chip ->
                        chip.setFilterable(true)
                        selectedActions.add(chip)
                        // The chip from the map is the same object held in actionChips, so the
                        // removal finds it.
                        dataList.remove(chip)
                    }
                }

                // set the data for the selectable chips
                val chipsInput = findViewById<ChipsInputLayout>(ViewIds.chipsInput)
                chipsInput.setFilterableChipList(dataList)

                // set the selected chips for this widget
                chipsInput.setSelectedChipList(selectedActions)
            }

            // load name
            findViewById<TextInputEditText>(ViewIds.nameInput).setText(config.widgetName)
            // remove message for default name
            findViewById<TextView>(ViewIds.defaultName).text = ""
        } else {
            // set the data for the selectable chips
            val chipsInput = findViewById<ChipsInputLayout>(ViewIds.chipsInput)
            // A new widget starts with every offered action selectable and none selected.
            chipsInput.setFilterableChipList(actionChips)

            // set default name
            findViewById<TextView>(ViewIds.defaultName).text =
                "Default Name: Widget $appWidgetId"
        }
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                saveWidget(appWidgetId)
            }
            R.id.action_cancel -> {
                finish()
            }
        }
        // Every menu item counts as handled, including unknown ones.
        return true
    }

    private fun saveWidget(appWidgetId: Int) {
        val numSelectedChips =
            findViewById<ChipsInputLayout>(ViewIds.chipsInput).selectedChips.size

        // An empty selection is refused with a message; nothing is saved and the activity stays
        // open.
        if (numSelectedChips == 0) {
            Toast.makeText(this, R.string.error_no_action_selected,
                Toast.LENGTH_LONG).show()
            return
        }
        // Keeps the selection order, so the widget lists the actions in the order they were
        // chosen.
        val actionIds = findViewById<ChipsInputLayout>(ViewIds.chipsInput).selectedChips
            .mapNotNull { it as? ActionChip }
            .map { it.actionId }

        // A config found here is shared with widgetConfigs, so changing it also changes the list
        // that gets saved.
        var config = widgetConfigsMap.get(appWidgetId)
        if (config == null) {
            config = ScreenLockWidgetData(
                widgetId = appWidgetId,
                widgetName = "",
                widgetActions = actionIds
            )
            widgetConfigs.add(config)
            widgetConfigsMap.put(appWidgetId, config)
        }
        config.widgetActions = actionIds

        // fall back to a default name when none is entered
        config.widgetName = findViewById<TextInputEditText>(ViewIds.nameInput).text
            .takeIf { !it.isNullOrEmpty() }?.toString() ?: "Widget $appWidgetId"

        // Writes the full list of all widgets, not just this one.
        ScreenLockWidgetData.saveWidgetConfigs(this, widgetConfigs)

        val appWidgetManager = AppWidgetManager.getInstance(this)
        updateAppWidget(this, appWidgetManager, appWidgetId)

        // The rebuild alone does not reload list data; the broadcast makes the factories read the
        // new actions.
        ScreenLockWidget.sendRefreshBroadcast(this)

        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The host needs RESULT_OK with the widget id to keep the newly placed widget.
        setResult(RESULT_OK, resultValue)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget_configs)

        this.setupToolbar()
        this.loadAppWidgetIdOrDie()
        this.loadActions()
        this.setupWidgetConfigs()
    }
}
