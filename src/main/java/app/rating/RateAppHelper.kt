/*
 * Decides when to ask the user to rate the app and shows the prompt, keeping counters and flags in
 * the default SharedPreferences. Callers bump the launch and significant-action counters.
 * maybeShowRating, called directly or through promptAfterDelay, weighs those counters and a
 * forced-prompt cycle against limits from ConfigManager, resets the counters and builds the
 * dialog. Its buttons record the rating, open the store or share the app, and report the outcome
 * through the optional callback.
 */
package app.rating

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.config.ConfigManager
import menu.IntentHelper
import com.mellefen.tool.R
import java.util.Calendar
import java.util.Date

object RateAppHelper {

    fun hasElapsedSince(
        context: Context?,
        delayMillis: Long,
    ): Boolean {
        if (context == null) {
            return false
        }
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // If the key is absent the default is the current time, so the difference is about zero
        // and only a delay of zero or less counts as elapsed.
        val lastRequestDate =
            preferences.getLong("KEY_LAST_LAUNCH_DATE", System.currentTimeMillis())

        return System.currentTimeMillis() - lastRequestDate >= delayMillis
    }

    fun openPlayStore(context: Context?, packageId: String = "com.mellefen.tool") {
        if (context == null) {
            return
        }
        // The market: scheme needs an installed store app. If none handles it, the same listing
        // opens as a web page, and if that also fails a toast is shown.
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageId"))
        marketIntent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY
                or Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        try {
            context.startActivity(marketIntent)
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(playStoreWebUrl(packageId)))
                )
            } catch (e2: ActivityNotFoundException) {
                Toast.makeText(context, R.string.error_playstore_not_found, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    fun playStoreWebUrl(packageId: String): String {
        return "https://play.google.com/store/apps/details?id=$packageId"
    }

    fun incrementLaunchCount(context: Context?) {
        if (context == null) {
            return
        }
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val launchCount = preferences.getInt("KEY_LAUNCH_COUNT", 0)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate read already sees the new count.
        preferences.edit()
            .putInt("KEY_LAUNCH_COUNT", launchCount + 1)
            .apply()
    }

    fun incrementSignificantActionCount(context: Context?) {
        if (context == null) {
            return
        }
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val actionCount = preferences.getInt("KEY_SIGNIFICANT_ACTION_COUNT", 0)
        preferences.edit()
            .putInt("KEY_SIGNIFICANT_ACTION_COUNT", actionCount + 1)
            .apply()
    }

    fun showRatingDialog(
        context: Activity,
        callback: ((Boolean) -> Unit)?,
    ) {
        if (context.isFinishing || context.isDestroyed) {
            return
        }

        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val config = ConfigManager.loadConfig(context)

        // Back presses and outside touches cannot dismiss the dialog, so it ends only through a
        // button. The title, message and positive label are picked at random from the config
        // lists, with string resources used when a list is null or empty.
        val builder =
            AlertDialog.Builder(context, R.style.AppTheme_Alert)
                .setCancelable(false)
                .setView(LayoutInflater.from(context).inflate(R.layout.dialog_rating, null, false))
                .setTitle(config.reviewTitles.pickOne() ?: context.getString(R.string.rating_title))
                .setMessage(config.reviewMessages.pickOne() ?: context.getString(R.string.rating_message))
                .setPositiveButton(config.reviewButtons.pickOne() ?: context.getString(R.string.btn_review)) { dialog, which ->
                    onRateConfirmed(preferences, context, callback, dialog, which)
                }
                .setNeutralButton(R.string.btn_later) { dialog, which ->
                    onRateLater(callback, dialog, which)
                }
                .setNegativeButton(R.string.btn_share_app) { dialog, which ->
                    onShareClicked(context, callback, dialog, which)
                }

        builder.show()
    }

    fun maybeShowRating(
        activity: Activity?,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        if (activity == null) {
            return
        }
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val launchCount = preferences.getInt("KEY_LAUNCH_COUNT", 0)
        val actionCount = preferences.getInt("KEY_SIGNIFICANT_ACTION_COUNT", 0)
        val rateNever = preferences.getBoolean("KEY_RATE_NEVER", false)
        val rateDone = preferences.getBoolean("KEY_RATE_DONE", false)
        val remoteConfig = ConfigManager.loadConfig(activity)
        val savedVersion = preferences.getInt("KEY_RATE_APP_VERSION", 0)
        // Forcing stays on while the remote flag is set, or until onRateConfirmed stores 2211262.
        // The default of 0 keeps a user who never rated below it.
        val forceRating =
            remoteConfig.forceRating || savedVersion < 2211262
        val forceCount = preferences.getInt("KEY_RATE_FORCE_COUNT", 0)
        // A negative config value falls back to 2 prompts, and 0 disables forcing. Non-positive
        // skip days also become 2, which gives 2 × 86,400,000 = 172,800,000 ms.
        val forceLimit = remoteConfig.forceRatingMax.takeIf { it >= 0 } ?: 2
        val forceSkipDays = remoteConfig.forceRatingSkips.takeIf { it > 0 } ?: 2
        val skipMillis = forceSkipDays * 24L * 60 * 60 * 1000
        val lastRequestDate = preferences.getLong("KEY_RATE_REQUEST_DATE", 0)
        // With a limit of 2, the first forced prompt stores count 1 and leaves the request date
        // alone, so the next call can force again at once. That call reaches 2, stores today's
        // midnight and resets the count, so the following cycle waits skipMillis past that
        // midnight.
        val showDueToForce =
            forceRating && forceCount < forceLimit && Date().time - lastRequestDate > skipMillis
        // The ordinary path needs both counters at their thresholds and neither flag set. The
        // forced path ignores both flags.
        val shouldShow = showDueToForce ||
            (
                launchCount >= remoteConfig.launchMax &&
                    actionCount >= remoteConfig.actionMax &&
                    !rateDone &&
                    !rateNever
                )
        if (shouldShow) {
            // The counters are reset before showRatingDialog runs, so they restart even when it
            // returns early for a finishing activity.
            val editor = preferences.edit()
                .putInt("KEY_LAUNCH_COUNT", 0)
                .putInt("KEY_SIGNIFICANT_ACTION_COUNT", 0)
            if (showDueToForce) {
                val nextForceCount = forceCount + 1
                editor.putInt("KEY_RATE_FORCE_COUNT", nextForceCount)
                if (nextForceCount >= forceLimit) {
                    // Reset cycle once max forced prompts are reached.
                    val calendar =
                        Calendar.getInstance().apply {
                            set(Calendar.HOUR_OF_DAY, 0)
                            set(Calendar.MINUTE, 0)
                            set(Calendar.SECOND, 0)
                        }
                    editor.putLong("KEY_RATE_REQUEST_DATE", calendar.time.time)
                        .putInt("KEY_RATE_FORCE_COUNT", 0)
                }
            }
            editor.apply()
            showRatingDialog(activity, callback)
        } else {
            // The callback receives false when no prompt is attempted.
            callback?.invoke(false)
        }
    }

    fun promptAfterDelay(activity: Activity?, delayMillis: Long) {
        if (hasElapsedSince(activity, delayMillis)) {
            maybeShowRating(activity)
        }
    }

    private fun onRateConfirmed(
        preferences: SharedPreferences,
        activity: Activity,
        callback: ((Boolean) -> Unit)?,
        dialog: DialogInterface,
        which: Int,
    ) {
        // Storing this version lifts savedVersion to the threshold, which ends forced prompts
        // unless the remote flag keeps them on.
        preferences.edit()
            .putBoolean("KEY_RATE_DONE", true)
            .putInt("KEY_RATE_APP_VERSION", 2211262)
            .apply()
        openPlayStore(activity)
        callback?.invoke(true)
    }

    private fun onRateLater(callback: ((Boolean) -> Unit)?, dialog: DialogInterface, which: Int) {
        callback?.invoke(false)
    }

    private fun onShareClicked(
        activity: Activity,
        callback: ((Boolean) -> Unit)?,
        dialog: DialogInterface,
        which: Int,
    ) {
        IntentHelper.shareApp(activity)
        // Sharing reports true like rating does but leaves the done flag unset, so the ordinary
        // path can prompt again.
        callback?.invoke(true)
    }

    // Random element of the list, or null when the list is null or empty.
    private fun List<String>?.pickOne(): String? {
        if (isNullOrEmpty()) {
            return null
        }
        return this.random()
    }
}
