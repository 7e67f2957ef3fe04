package ads

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import app.ads.admob.AdmobProvider
import formats.BannerAds
import formats.InterstitialAds
import formats.NativeAds
import formats.RewardedAds
import locator.AdManagerLocator

/**
 * The app's ad manager: one controller per placement, the settings from the preferences, and the
 * AdMob loader, created by the first initialize and fed the app's ad unit ids.
 */
class AdManagerImpl(context: Context) : AdManager() {
    private val appContext = context.applicationContext
    private var admob: AdmobProvider? = null

    /**
     * The app's ad units, keyed as DefaultAdUnitInfo reads them.
     */
    private val adAssets = hashMapOf(
        "admob_banner_id" to "YOUR_ADMOB_BANNER_AD_UNIT_ID",
        "admob_fullscreen_id" to "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID",
        "admob_nativedetails_id" to "YOUR_ADMOB_NATIVE_DETAILS_AD_UNIT_ID",
        "admob_nativeexit_id" to "YOUR_ADMOB_NATIVE_EXIT_AD_UNIT_ID",
        "admob_nativebanner_id" to "YOUR_ADMOB_NATIVE_BANNER_AD_UNIT_ID",
        "admob_rewarded_id" to "YOUR_ADMOB_REWARDED_AD_UNIT_ID",
    )

    init {
        interstitial = lazyOf { InterstitialAds(AdControllerImpl()) }
        rewarded = lazyOf { RewardedAds(AdControllerImpl()) }
        banner = lazyOf { BannerAds(AdControllerImpl()) }
        nativeAd = lazyOf { NativeAds(AdControllerImpl()) }
        nativeAdExit = lazyOf { NativeAds(AdControllerImpl()) }
        nativeAdBanner = lazyOf { NativeAds(AdControllerImpl()) }
        adSettings = lazyOf { AdSettingsImpl(appContext) }
        AdManagerLocator.register(appContext, this)
    }

    override fun initialize(context: Context, allowAdSources: AllowedAdSources) {
        val provider = admob ?: AdmobProvider().also { admob = it }
        provider.init(appContext, adSettings.get(), adAssets, allowAdSources, this)
    }

    @Suppress("DEPRECATION")
    override fun isNetworkEnabled(): Boolean {
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * MainActivity calls this as it goes away, so the next initialize sets the ad network up again.
     */
    override fun detachActivity(activity: Activity) {
        admob?.onActivityPaused(activity)
    }

    private fun <T> lazyOf(create: () -> T): dagger.Lazy<T> {
        val value = lazy(create)
        return dagger.Lazy { value.value }
    }
}
