package app.rating

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Records each launch time under KEY_LAST_LAUNCH_DATE, which RateAppHelper.hasElapsedSince reads to
 * delay the rating prompt.
 */
class ReviewManager(private var context: Context?) {

    fun start() {
        val ctx = context ?: return
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
            .putLong("KEY_LAST_LAUNCH_DATE", System.currentTimeMillis())
            .apply()
    }

    fun release() {
        context = null
    }
}
