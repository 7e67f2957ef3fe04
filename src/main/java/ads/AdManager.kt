/*
 * Shared hub for ad formats. It holds one lazily created object per format plus the settings,
 * which loaders read to register instances, and it decides whether ads may show.
 */
package ads

import android.app.Activity
import android.content.Context
import formats.BannerAds
import formats.InterstitialAds
import formats.NativeAds
import formats.RewardedAds

abstract class AdManager {
    abstract fun initialize(context: Context, allowAdSources: AllowedAdSources)
    abstract fun isNetworkEnabled(): Boolean
    abstract fun detachActivity(activity: Activity)

    /**
     * Each lateinit field must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException; get() creates the value on first use.
     */
    lateinit var interstitial: dagger.Lazy<InterstitialAds>
    lateinit var rewarded: dagger.Lazy<RewardedAds>
    lateinit var banner: dagger.Lazy<BannerAds>
    lateinit var nativeAd: dagger.Lazy<NativeAds>
    lateinit var nativeAdExit: dagger.Lazy<NativeAds>
    lateinit var nativeAdBanner: dagger.Lazy<NativeAds>
    lateinit var adSettings: dagger.Lazy<AdSettings>

    /**
     * With checkNetwork true, isNetworkEnabled is checked first, and a false result skips the
     * settings lookup; with false, only isAdsEnabled decides.
     */
    fun shouldShow(checkNetwork: Boolean): Boolean {
        return if (checkNetwork) {
            isNetworkEnabled() && adSettings.get().isAdsEnabled()
        } else {
            adSettings.get().isAdsEnabled()
        }
    }
}
