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

class InterstitialAdapter(context: Context, private val adId: AdUnitInfo) : AdInstance() {

    override val adUnitInfo: AdUnitInfo
        get() = adId

    private lateinit var adType: String
    private lateinit var placementId: String

    /**
     * Set to null by load(); destroy() only requests a new ad while this is non-null.
     */
    private var context: Context? = context.applicationContext
    private var interstitialAd: g9.a_2? = null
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
            throw IllegalArgumentException("Admob Interestitial need an Activity as a container")
        // With no stored ad, show() returns silently; the callback argument is never used here.
        if (interstitialAd == null)
            return
        interstitialAd?.apply {
            // The show callback is set before e(container), so it is in place for that call.
            c(InterstitialShowCallback())
            e(container)
        } ?: run {
            destroy()
        }
    }

    private inner class InterstitialLoadCallback : g9.b_2() {

        override fun a(adError: m_2) {
            ph.a_2.a
                .c(
                    "Admob Inter error %s",
                    adError.a()
                )
            // A failed request leaves isLoaded() false.
            interstitialAd = null
        }

        override fun b(ad: g9.a_2) {
            interstitialAd = ad
            ph.a_2.a.a("Admob Inter loaded")
        }

    }

    private inner class InterstitialShowCallback : l_2() {

        /**
         * Clearing here makes isLoaded() false and stops show() from reusing this ad.
         */
        override fun e() {
            interstitialAd = null
        }

        override fun c(adError: a_2) {
            ph.a_2.a
                .c(
                    "Admob Inter show error %s",
                    adError.a()
                )
        }

        /**
         * destroy() issues the next request, but only while context is still held.
         */
        override fun b() {
            destroy()
        }

    }

    override fun isLoaded(): Boolean = interstitialAd != null

    override fun load() {
        interstitialAd = null
        context = null
    }

    override fun destroy() {
        context?.run {
            g9.a_2.b(this, placementId, createAdRequest(), InterstitialLoadCallback())
        }
    }
}
