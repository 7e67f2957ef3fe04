/*
 * Holds at most one loaded rewarded ad and shows it over an Activity, reporting events through
 * AdCallback codes. load requests an ad using the application context, and RewardedLoadCallback
 * stores it. show attaches a RewardedListener bound to that call's callback, then shows the ad
 * with a reward handler that forwards the earned amount. Dismissal reports to the callback and
 * starts the next load; destroy clears the ad and the context, so that reload does nothing.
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
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import timber.log.Timber

class RewardedAdapter(context: Context, private val adId: AdUnitInfo) : AdInstance() {

    override val adUnitInfo: AdUnitInfo
        get() = adId

    private var deviceId: String? = null
    /**
     * Assigned in init through applyConfig, so load never reads it uninitialized.
     */
    private lateinit var placementId: String

    /**
     * Set to null by destroy(); load() only requests a new ad while this is non-null.
     */
    private var context: Context? = context.applicationContext
    private var rewardedAd: RewardedAd? = null
        set(value) {
            field = value
        }

    init {
        applyConfig(adId)
    }

    private fun createAdRequest(): AdRequest = AdRequest.Builder().build()

    private fun applyConfig(adId: AdUnitInfo) {
        deviceId = adId.deviceId
        // Throws for a unit without an ad unit id, so construction fails.
        placementId = adId.adUnitId!!
    }

    override fun show(container: Any, callback: AdCallback?, options: Map<String, Any>?) {
        if (container !is Activity)
            throw IllegalArgumentException("Admob reward ad requires a BannerAdDisplay container")
        // With no stored ad, show does nothing and no event reaches the callback.
        rewardedAd?.run {
            setFullScreenContentCallback(RewardedListener(callback))
            // The reward is reported as code 2 with reward.amount. The other codes are 0 when shown,
            // 1 when dismissed and -1 on show error.
            show(container) {
                notifyReward(callback, it)
            }
        }
    }

    private fun notifyReward(callback: AdCallback?, reward: RewardItem) {
        callback?.run {
            // The amount is passed on as RewardItem gives it; a reward of 10 is reported as
            // onAdEvent(2, 10).
            onAdEvent(2, reward.amount)
        }
    }

    private inner class RewardedLoadCallback : RewardedAdLoadCallback() {

        override fun onAdFailedToLoad(adError: LoadAdError) {
            Timber.i("Admob Rewarded error ${adError.message}")
            // Failure clears the ad so isLoaded is false; no retry happens here.
            rewardedAd = null
        }

        override fun onAdLoaded(ad: RewardedAd) {
            Timber.d("Admob Rewarded loaded")
            rewardedAd = ad
        }
    }

    private inner class RewardedListener(private val callback: AdCallback?) : FullScreenContentCallback() {

        /**
         * rewardedAd is not cleared on show or on dismissal; it stays set until the new load's
         * callback replaces it, so isLoaded reports true in between.
         */
        override fun onAdDismissedFullScreenContent() {
            callback?.run {
                onAdEvent(1, 0)
            }
            load()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            callback?.run {
                // On a failed show the second argument is the error message, where other events
                // pass numbers; the ad is then dropped without a reload.
                onAdEvent(-1, adError.message)
            }
            rewardedAd = null
        }

        override fun onAdShowedFullScreenContent() {
            callback?.run {
                onAdEvent(0, 0)
            }
        }

    }

    override fun isLoaded(): Boolean = rewardedAd != null

    override fun destroy() {
        // Clearing the context makes later load calls do nothing, including the one from a pending
        // dismissal.
        rewardedAd = null
        context = null
    }

    override fun load() {
        context?.run {
            RewardedAd.load(
                this, placementId, createAdRequest(),
                RewardedLoadCallback()
            )
        }
    }
}
