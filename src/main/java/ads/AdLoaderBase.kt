/*
 * Base for one ad network's loader. init checks that ads are enabled and that this source is in
 * the enabled list, calls loadAd with the asset map, and then builds one AdInstance per allowed
 * format through the abstract factories. Each instance is registered with the matching controller
 * on the AdManager. The loaded flag is shared state: onLoaded sets it, onActivityPaused clears it,
 * and initAdsSafely reads it to skip a repeated loadAd. Subclasses choose the thread with
 * requiresMainThread, and onLoaded then resets any instances already registered for this source.
 */
package ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.HashMap
import timber.log.Timber

abstract class AdLoaderBase : AdAssetLoader {
    /**
     * True after onLoaded has run; while it is true and forceLoad is false, a later init skips
     * loadAd but still registers ad instances.
     */
    private var loaded = false
    private var mrecEnabled = false
    private var adManager : AdManager? = null

    /**
     * Clearing loaded here makes the next init call loadAd again, even without forceLoad.
     */
    open fun onActivityPaused(activity: Activity) {
        this.loaded = false
    }

    /**
     * Returns the private flag, which starts false and is not set in this class, so only an
     * override turns on the MRec unit passed to createBannerAd.
     */
    open fun isMRecEnabled() : Boolean {
        return mrecEnabled
    }

    abstract fun createRewardedAd(context: Context, adUnitInfo: AdUnitInfo): AdInstance
    abstract fun createInterstitialAd(context: Context, adUnitInfo: AdUnitInfo): AdInstance
    abstract fun createNativeAd(context: Context, adUnitInfo: AdUnitInfo): AdInstance
    abstract fun createNativeBannerAd(context: Context, adUnitInfo: AdUnitInfo): AdInstance
    abstract fun createBannerAd(context: Context, bannerInfo: AdUnitInfo, mrecInfo: AdUnitInfo?): AdInstance

    /**
     * When true, init posts its work to the main looper and returns before that work runs; when
     * false, the work runs on the caller's thread.
     */
    open fun requiresMainThread(): Boolean = false

    fun init(
        context: Context,
        adSettings: AdSettings,
        adAssets: HashMap<String, String>,
        allowAdSources: AllowedAdSources,
        adManager: AdManager,
        forceLoad: Boolean = false
    ) {
        // Kept for onLoaded, which looks up this source's instances through it.
        this.adManager = adManager
        try {
            // Both gates must pass: ads enabled in the passed settings, and sourceName in
            // enabledAdSources. Otherwise init returns without loading anything.
            if (adSettings.isAdsEnabled() && isEnabledForSource(allowAdSources)) {
                if (requiresMainThread()) {
                    // The posted block runs later, so its exceptions never reach the catch below;
                    // initAdsSafely catches and logs them itself. This branch does not call
                    // onLoaded.
                    Handler(Looper.getMainLooper()).post {
                        initOnMainThread(forceLoad, context, adAssets, allowAdSources, adManager)
                    }
                } else {
                    // Runs synchronously, so onLoaded follows once loadAd and every registration
                    // have been tried; failures inside were already logged, so onLoaded runs even
                    // then.
                    initAdsSafely(forceLoad, context, adAssets, allowAdSources, adManager)
                    onLoaded()
                }
            }
        } catch (e: Throwable) {
            // Catches anything from the settings checks, Handler creation or onLoaded, so init
            // never throws to its caller.
            Timber.e(e)
        }
    }

    private fun initOnMainThread(
        forceLoad: Boolean,
        context: Context,
        adAssets: HashMap<String, String>,
        allowAdSources: AllowedAdSources,
        adManager: AdManager
    ) {
        initAdsSafely(forceLoad, context, adAssets, allowAdSources, adManager)
    }

    private fun initAdsSafely(
        forceLoad: Boolean,
        context: Context,
        adAssets: HashMap<String, String>,
        allowAdSources: AllowedAdSources,
        adManager: AdManager
    ) {
        try {
            // Example: on the first call loaded is false, so loadAd runs; after onLoaded sets it
            // true, a second call with forceLoad false goes straight to registering instances.
            if (!loaded || forceLoad) {
                loadAd(context, adAssets)
            }
            // Runs on every call that reaches here, even when loadAd was skipped; if loadAd
            // throws, this step is skipped and the error is logged.
            loadAdsForSources(context, allowAdSources, adAssets, adManager)
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    private fun loadAdsForSources(
        context: Context,
        allowAdSources: AllowedAdSources,
        adAssets: HashMap<String, String>,
        adManager: AdManager
    ) {
        // Read from the AdManager's settings, not from the settings passed to init; ad-free turns
        // off every format below except rewarded.
        val isAdFree = adManager.adSettings.get().isAdFree()
        // Rewarded ads are set up even for ad-free users.
        if (isRewardedAllowed(allowAdSources)) {
            try {
                // Each format has its own try, so a failing factory or controller leaves the other
                // formats unaffected; addAd comes before setAdSources, so if creation throws, the
                // source list is not updated.
                adManager.rewarded.get().adController.addAd(
                    createRewardedAd(
                        context,
                        DefaultAdUnitInfo(
                            context,
                            adAssets,
                            sourceName,
                            AdPlacementType.Rewarded
                        )
                    )
                )
                adManager.rewarded.get().adController.setAdSources(allowAdSources.rewardedAdSources)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }

        // Example: with sourceName in interstitialAdSources and isAdFree false, a Fullscreen unit
        // is built from the same asset map and registered with the interstitial controller.
        if (!isAdFree && isInterstitialAllowed(allowAdSources)) {
            try {
                adManager.interstitial.get().adController.addAd(
                    createInterstitialAd(
                        context,
                        DefaultAdUnitInfo(
                            context,
                            adAssets,
                            sourceName,
                            AdPlacementType.Fullscreen
                        )
                    )
                )
                adManager.interstitial.get().adController.setAdSources(allowAdSources.interstitialAdSources)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }

        if (!isAdFree && isBannerAllowed(allowAdSources)) {
            try {
                // The banner factory gets a Banner unit and, only when isMRecEnabled returns true,
                // a second MRec unit from the same assets; otherwise it gets null.
                adManager.banner.get().adController.addAd(
                    createBannerAd(
                        context,
                        DefaultAdUnitInfo(
                            context,
                            adAssets,
                            sourceName,
                            AdPlacementType.Banner
                        ),
                        if (isMRecEnabled()) DefaultAdUnitInfo(
                            context,
                            adAssets,
                            sourceName,
                            AdPlacementType.MRec
                        ) else null
                    )
                )
                adManager.banner.get().adController.setAdSources(allowAdSources.bannerAdSources)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }

        // One nativeAdSources gate drives two controllers: the same createNativeAd factory builds
        // a NativeDetails unit here and a NativeExit unit below.
        if (!isAdFree && isNativeAllowed(allowAdSources)) {
            try {
                adManager.nativeAd.get().adController.addAd(
                    createNativeAd(
                        context,
                        DefaultAdUnitInfo(
                            context,
                            adAssets,
                            sourceName,
                            AdPlacementType.NativeDetails
                        )
                    )
                )
                adManager.nativeAd.get().adController.setAdSources(allowAdSources.nativeAdSources)
            } catch (e: Throwable) {
                Timber.e(e)
            }

            // Separate try, so a failure for the details placement does not stop the exit
            // placement.
            try {
                adManager.nativeAdExit.get().adController.addAd(
                    createNativeAd(
                        context,
                        DefaultAdUnitInfo(
                            context,
                            adAssets,
                            sourceName,
                            AdPlacementType.NativeExit
                        )
                    )
                )
                adManager.nativeAdExit.get().adController.setAdSources(allowAdSources.nativeAdSources)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }

        // Native banner uses its own nativeAdBannerSources list, both for the gate and for the
        // controller's source list.
        if (!isAdFree && isNativeBannerAllowed(allowAdSources)) {
            try {
                adManager.nativeAdBanner.get().adController.addAd(
                    createNativeBannerAd(
                        context,
                        DefaultAdUnitInfo(
                            context,
                            adAssets,
                            sourceName,
                            AdPlacementType.NativeBanner
                        )
                    )
                )
                adManager.nativeAdBanner.get().adController.setAdSources(allowAdSources.nativeAdBannerSources)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    /**
     * Each gate is an exact, case-sensitive match of sourceName against one list; an empty list
     * turns that format off for every loader.
     */
    private fun isEnabledForSource(allowAdSources: AllowedAdSources): Boolean {
        return allowAdSources.enabledAdSources.contains(sourceName)
    }

    private fun isBannerAllowed(allowAdSources: AllowedAdSources): Boolean {
        return allowAdSources.bannerAdSources.contains(sourceName)
    }

    private fun isInterstitialAllowed(allowAdSources: AllowedAdSources): Boolean {
        return allowAdSources.interstitialAdSources.contains(sourceName)
    }

    private fun isNativeAllowed(allowAdSources: AllowedAdSources): Boolean {
        return allowAdSources.nativeAdSources.contains(sourceName)
    }

    private fun isNativeBannerAllowed(allowAdSources: AllowedAdSources): Boolean {
        return allowAdSources.nativeAdBannerSources.contains(sourceName)
    }

    private fun isRewardedAllowed(allowAdSources: AllowedAdSources): Boolean {
        return allowAdSources.rewardedAdSources.contains(sourceName)
    }

    /**
     * Sets loaded before the resets, so a reset that throws still leaves the flag set.
     */
    open fun onLoaded() {
        loaded = true
        // Only main-thread loaders reset instances; a null adManager, which means init was never
        // called, skips the reset.
        if (requiresMainThread()) {
            adManager?.let {
                val source = sourceName
                // Each of the six controllers is asked for this source's instance; a missing one
                // gives null and is skipped, and each one found gets onAdReset.
                it.interstitial.get().adController.findAd(source)?.onAdReset()
                it.rewarded.get().adController.findAd(source)?.onAdReset()
                it.banner.get().adController.findAd(source)?.onAdReset()
                it.nativeAd.get().adController.findAd(source)?.onAdReset()
                it.nativeAdBanner.get().adController.findAd(source)?.onAdReset()
                it.nativeAdExit.get().adController.findAd(source)?.onAdReset()
            }
        }
    }

}
