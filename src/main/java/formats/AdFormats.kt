package formats

import android.app.Activity
import ads.AdContainer
import ads.AdControllerImpl

/**
 * The banner placement; the container must also be a View (see BannerAdapter).
 */
class BannerAds(val adController: AdControllerImpl) {
    fun attach(container: AdContainer, useMRec: Boolean) {
        adController.loadedAd()?.show(container, null, mapOf("use_mrec" to useMRec))
    }
}

/**
 * The interstitial placement; nothing shows while no ad is loaded.
 */
class InterstitialAds(val adController: AdControllerImpl) {
    fun show(activity: Activity, placement: Int) {
        adController.loadedAd()?.show(activity, null, mapOf("placement" to placement))
    }
}

class RewardedAds(val adController: AdControllerImpl)

class NativeAds(val adController: AdControllerImpl)
