package app.ads.admob

import android.app.Activity
import android.content.Context
import ads.AdCallback
import ads.AdInstance
import ads.AdUnitInfo
import v8.a_2
import v8.f_2
import v8.l_2
import v8.m_2

class RewardedAdapter(context: Context, private val adId: AdUnitInfo) : AdInstance() {

    override val adUnitInfo: AdUnitInfo
        get() = adId

    private lateinit var adType: String
    private lateinit var placementId: String

    /**
     * Set to null by load(); destroy() only requests a new ad while this is non-null.
     */
    private var context: Context? = context.applicationContext
    private var rewardedAd: n9.b_2? = null
        set(value) {
            field = value
        }

    init {
        applyConfig(adId)
    }

    private fun createAdRequest(): f_2 = f_2.a_2().c()

    private fun applyConfig(adId: AdUnitInfo) {
        adType = adId.deviceId
        // adUnitId must be non-null, or construction throws NullPointerException.
        placementId = adId.adUnitId!!
    }

    override fun show(container: Any, callback: AdCallback?, options: Map<String, Any>?) {
        if (container !is Activity)
            throw IllegalArgumentException("Admob reward ad requires a BannerAdDisplay container")
        // With no stored ad, show() returns without calling the callback.
        rewardedAd?.run {
            c(RewardedListener(callback))
            // The reward is reported as code 2 with reward.a(). The other codes are 0 from e(), 1
            // from b() and -1 on show error.
            d(container) {
                notifyReward(callback, it)
            }
        }
    }

    private fun notifyReward(callback: AdCallback?, reward: n9.a_2) {
        callback?.run {
            onAdEvent(2, reward.a())
        }
    }

    private inner class RewardedLoadCallback : n9.c_2() {

        override fun a(adError: m_2) {
            ph.a_2.a.c("Admob Rewarded error ${adError.c()}")
            rewardedAd = null
        }

        override fun b(ad: n9.b_2) {
            ph.a_2.a.a("Admob Rewarded loaded")
            rewardedAd = ad
        }
    }

    private inner class RewardedListener(private val callback: AdCallback?) : l_2() {

        override fun b() {
            callback?.run {
                onAdEvent(1, 0)
            }
            // After reporting 1, a new ad is requested if context is still held.
            destroy()
        }

        override fun c(adError: a_2) {
            callback?.run {
                onAdEvent(-1, adError.c())
            }
            // Clearing the ad makes isLoaded() false after a show error.
            rewardedAd = null
        }

        override fun e() {
            callback?.run {
                onAdEvent(0, 0)
            }
        }

    }

    override fun isLoaded(): Boolean = rewardedAd != null

    override fun load() {
        rewardedAd = null
        context = null
    }

    override fun destroy() {
        context?.run {
            n9.b_2.b(
                this, placementId, createAdRequest(),
                RewardedLoadCallback()
            )
        }
    }
}
