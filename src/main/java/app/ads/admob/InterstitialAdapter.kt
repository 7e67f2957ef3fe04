/*
 * Holds at most one loaded interstitial and shows it over an Activity. load asks the SDK for an ad
 * using the application context, and InterstitialLoadCallback stores the result or clears it on
 * failure. show installs InterstitialShowCallback and displays the stored ad. That callback drops
 * the ad once it is on screen and requests the next one when it is dismissed, so after the first
 * load each dismissal triggers a new request. destroy ends the cycle by clearing both the ad and
 * the context.
 */
package app.ads.admob

import android.app.Activity
import android.content.Context
import ads.AdCallback
import ads.AdInstance
import ads.AdUnitInfo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import timber.log.Timber

class InterstitialAdapter(context: Context, private val adId: AdUnitInfo) : AdInstance() {

    override val adUnitInfo: AdUnitInfo
        get() = adId

    private var deviceId: String? = null
    /**
     * lateinit, but it is assigned in init through applyConfig, so load never reads it
     * uninitialized.
     */
    private lateinit var placementId: String

    /**
     * Set to null by destroy(); load() only requests a new ad while this is non-null.
     */
    private var context: Context? = context.applicationContext
    private var interstitialAd: InterstitialAd? = null
        set(value) {
            field = value
        }

    init {
        applyConfig(adId)
    }

    private fun createAdRequest(): AdRequest = AdRequest.Builder().build()

    private fun applyConfig(adId: AdUnitInfo) {
        deviceId = adId.deviceId
        // Throws if the unit has no ad unit id, so construction fails early.
        placementId = adId.adUnitId!!
    }

    override fun show(container: Any, callback: AdCallback?, options: Map<String, Any>?) {
        if (container !is Activity)
            throw IllegalArgumentException("Admob Interestitial need an Activity as a container")
        // With no stored ad, show returns without doing anything; callers can check isLoaded
        // first.
        if (interstitialAd == null)
            return
        interstitialAd?.apply {
            // The show callback is set before show(container), so it is in place for that call.
            setFullScreenContentCallback(InterstitialShowCallback())
            show(container)
        } ?: run {
            load()
        }
    }

    private inner class InterstitialLoadCallback : InterstitialAdLoadCallback() {

        override fun onAdFailedToLoad(adError: LoadAdError) {
            Timber
                .i(
                    "Admob Inter error %s",
                    adError.code
                )
            // Clearing the ad on failure keeps isLoaded false, and no retry is scheduled here.
            interstitialAd = null
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            interstitialAd = ad
            Timber.d("Admob Inter loaded")
        }

    }

    private inner class InterstitialShowCallback : FullScreenContentCallback() {

        override fun onAdShowedFullScreenContent() {
            // The ad is used once, so it is dropped as soon as it is on screen and isLoaded turns
            // false during display.
            interstitialAd = null
        }

        /**
         * The stored ad is kept, so isLoaded stays true after a failed show and no reload starts.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            Timber
                .i(
                    "Admob Inter show error %s",
                    adError.code
                )
        }

        /**
         * load() issues the next request, but only while context is still held.
         */
        override fun onAdDismissedFullScreenContent() {
            load()
        }

    }

    override fun isLoaded(): Boolean = interstitialAd != null

    override fun destroy() {
        interstitialAd = null
        context = null
    }

    /**
     * Each call starts a separate request with a fresh callback, and whichever request finishes
     * last decides interstitialAd.
     */
    override fun load() {
        context?.run {
            InterstitialAd.load(this, placementId, createAdRequest(), InterstitialLoadCallback())
        }
    }
}
