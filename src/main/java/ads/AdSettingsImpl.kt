package ads

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The app's ad settings, kept in the default preferences: ads are on unless "ads_enabled" is off,
 * and the user is ad-free once "ad_free" is on.
 */
class AdSettingsImpl(context: Context) : AdSettingsBase() {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    override fun isAdFree(): Boolean = preferences.getBoolean(KEY_AD_FREE, false)

    override fun isAdsEnabled(): Boolean = preferences.getBoolean(KEY_ADS_ENABLED, true)

    companion object {
        const val KEY_AD_FREE = "ad_free"
        const val KEY_ADS_ENABLED = "ads_enabled"
    }
}
