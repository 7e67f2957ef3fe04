/*
 * Supplies the admob ad source to the shared AdLoaderBase machinery. loadAd prepares the Mobile
 * Ads SDK, and each create method wraps an AdUnitInfo in the matching adapter. Banners go to
 * BannerAdapter, interstitials to InterstitialAdapter, both native kinds to NativeAdapter, and
 * rewarded units to RewardedAdapter. None of the factories requests an ad; each adapter starts its
 * own loading later.
 */
package app.ads.admob

import android.content.Context
import ads.AdInstance
import ads.AdLoaderBase
import ads.AdUnitInfo
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

class AdmobProvider : AdLoaderBase() {

    override val sourceName: String
        get() = "admob"

    override fun loadAd(context: Context, assets: HashMap<String, String>) {
        // These ids go into the RequestConfiguration below exactly as written.
        val testDeviceIds = ArrayList<String>().apply {
            add("B3EEABB8EE11C2BE770B684D95219ECB")
            add("F286B7DBC2D6F536AF8201BE77F3CA4A")
            add("65B348A79A73FAB64273B79B2F0BB003")
            add("ECD1ED43EDB95BAC38C4CE839DD1E276")
            add("A20C22DBDA60EB2FAC27AB1195D100A9")
            add("DC06526F8F0D867CA03EEC634FA00FB7")
        }
        // Only test device ids are set, so every other request setting stays at the SDK default.
        val testRequestConfiguration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        // The configuration is set before MobileAds.initialize(context) is called.
        MobileAds.setRequestConfiguration(testRequestConfiguration)

        // No completion listener is passed, so nothing here waits for initialization to finish.
        MobileAds.initialize(context)
    }

    override fun createBannerAd(context: Context, adId: AdUnitInfo, extra: AdUnitInfo?): AdInstance = BannerAdapter(context, adId)

    override fun createInterstitialAd(context: Context, adId: AdUnitInfo): AdInstance = InterstitialAdapter(context, adId)

    override fun createNativeBannerAd(context: Context, adId: AdUnitInfo): AdInstance = NativeAdapter(context, adId)

    /**
     * Native and native banner units share NativeAdapter, which picks its layout from the unit's
     * placementType rather than from the factory that built it.
     */
    override fun createNativeAd(context: Context, adId: AdUnitInfo): AdInstance = NativeAdapter(context, adId)

    override fun createRewardedAd(context: Context, adId: AdUnitInfo): AdInstance = RewardedAdapter(context, adId)

    companion object {
    }

}
