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
    abstract fun attachActivity(activity: Activity)

    /**
     * lateinit: reading any of these before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interstitial: ie.a_2<InterstitialAds>
    lateinit var rewarded: ie.a_2<RewardedAds>
    lateinit var banner: ie.a_2<BannerAds>
    lateinit var nativeAd: ie.a_2<NativeAds>
    lateinit var nativeAdExit: ie.a_2<NativeAds>
    lateinit var nativeAdBanner: ie.a_2<NativeAds>
    lateinit var adSettings: ie.a_2<AdSettings>

    /**
     * With true, isNetworkEnabled is checked first and a false result skips reading adSettings;
     * with false, network state is ignored.
     */
    fun shouldShow(checkNetwork: Boolean): Boolean {
        return if (checkNetwork) {
            isNetworkEnabled() && adSettings.get().isAdsEnabled()
        } else {
            adSettings.get().isAdsEnabled()
        }
    }
}
