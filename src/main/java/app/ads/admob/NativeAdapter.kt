/*
 * Keeps a queue of preloaded native ads for one unit and binds them into a NativeAdViewHolder on
 * show. The AdLoader built at construction passes every arriving ad to the companion's
 * onNativeAdLoaded, which queues it unless the adapter has been destroyed. show picks a layout by
 * placement, takes the oldest queued ad and binds its assets to the holder's views. Taking the
 * last ad refills the queue, except for exit placements. requestAds limits refills to the free
 * cache slots and to one request every three seconds.
 */
package app.ads.admob

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import ads.AdCallback
import ads.AdInstanceBase
import ads.AdPlacementType
import ads.AdStrings
import ads.AdUnitInfo
import ads.NativeAdViewHolder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import java.util.LinkedList
import timber.log.Timber

class NativeAdapter(private val context: Context, private val adId: AdUnitInfo) : AdInstanceBase() {

    /**
     * Built once per adapter; adUnitId!! throws here if the id is missing, so construction fails
     * for such units.
     */
    private var nativeLoader: AdLoader = AdLoader.Builder(context, adId.adUnitId!!)
        .forNativeAd {
            onNativeAdLoaded(
                this,
                it
            )
        }
        .withAdListener(object : AdListener() {
            // Failures are only logged, and the queue and lastLoadTime stay as they are, so a
            // later load can retry once three seconds have passed.
            override fun onAdFailedToLoad(error: LoadAdError) {
                Timber
                    .i("Admob Native Ad ${adId.placementType} fail to load ${error.code}")
            }
        })
        .build()

    private var lastLoadTime: Long = 0L
    private var destroyed = false

    override val adUnitInfo: AdUnitInfo
        get() = adId

    override fun show(container: Any, callback: AdCallback?, options: Map<String, Any>?) {
        if (container !is NativeAdViewHolder)
            throw IllegalArgumentException("Native ad requires a NativeAdDisplay container")
        // The layout is bound even when no ad is queued; isReady() selects the small layout for
        // placements other than exit and details.
        container.bindAd(
            adId,
            getLayoutId(adId, container.isReady())
        )

        // With an empty queue the holder keeps its layout but hides the call to action.
        pollAd()?.apply {
            bindNativeAd(container, this)
        } ?: run {
            container.setCallToActionVisible(false)
        }
    }

    /**
     * Exit and details placements have their own layouts whatever isSmall is; for example, a
     * NativeDetails unit gets nativeDetails even when isSmall is true.
     */
    fun getLayoutId(adId: AdUnitInfo, isSmall: Boolean) = when (adId.placementType) {
        AdPlacementType.NativeExit -> NativeLayouts.nativeExit
        AdPlacementType.NativeDetails -> NativeLayouts.nativeDetails
        else -> if (isSmall) NativeLayouts.nativeSmall else NativeLayouts.nativeRegular
    }

    private fun bindNativeAd(adDisplay: NativeAdViewHolder, nativeAd: NativeAd) {
        // These casts expect the holder to supply SDK view types; a different adView, mediaView or
        // adChoicesView type throws a ClassCastException.
        val nativeAdView = adDisplay.adView as NativeAdView

        // Each optional view is registered with nativeAdView only when the holder provides it, so
        // missing views are skipped.
        adDisplay.mediaView?.run {
            nativeAdView.mediaView = this as MediaView
        }
        adDisplay.titleView?.run {
            text = nativeAd.headline
            nativeAdView.headlineView = this
        }
        adDisplay.advertiserView?.run {
            text = nativeAd.advertiser
            nativeAdView.advertiserView = this
        }
        adDisplay.bodyView?.run {
            text = nativeAd.body
            nativeAdView.bodyView = this
        }
        adDisplay.iconView?.run {
            // When icon is null the view is hidden and no icon is set.
            if (nativeAd.icon != null) {
                visibility = View.VISIBLE
                nativeAd.icon?.drawable?.run {
                    adDisplay.setIcon(this)
                }
                nativeAdView.iconView = this
            } else {
                visibility = View.GONE
            }
        }
        adDisplay.callToActionButton?.run {
            text = nativeAd.callToAction
            nativeAdView.callToActionView = this
        }
        adDisplay.adChoicesView?.run {
            nativeAdView.adChoicesView = this as AdChoicesView
        }
        adDisplay.starRatingView?.run {
            // Precedence: price and store both present gives the combined string, then price alone,
            // then store alone, otherwise advertiser.
            text = if (nativeAd.price != null && nativeAd.store != null)
                context.getString(AdStrings.combinedInfo, nativeAd.price, nativeAd.store)
            else
                if (nativeAd.price != null)
                    nativeAd.price
                else
                    if (nativeAd.store != null)
                        context.getString(AdStrings.singleInfo, nativeAd.store)
                    else
                        nativeAd.advertiser

            nativeAdView.starRatingView = this
        }
        // Called last, after every asset view has been assigned to nativeAdView.
        nativeAdView.setNativeAd(nativeAd)

        // destroy() is called on this ad once the container leaves the window; the listener then removes
        // itself.
        adDisplay.containerView.addOnAttachStateChangeListener(DetachListener(nativeAd))
        // This pairs with the hide in show, so the call to action is visible only when an ad was
        // bound.
        adDisplay.setCallToActionVisible(true)
    }

    private fun createAdRequest(): AdRequest = AdRequest.Builder().build()

    override fun destroy() {
        // The flag is set before release so ads arriving later are passed to destroy() instead of
        // queued. Nothing resets it, so this instance never queues again.
        destroyed = true
        releaseAds()
    }

    override fun isLoaded(): Boolean = loadedAds.size > 0

    override fun load() {
        requestAds()
    }

    private class DetachListener(private var nativeAd: NativeAd?) : View.OnAttachStateChangeListener {

        /**
         * The listener removes itself first so it acts only once, then destroys and drops the ad
         * it holds.
         */
        override fun onViewDetachedFromWindow(adView: View) {
            adView.removeOnAttachStateChangeListener(this)
            nativeAd?.destroy()
            nativeAd = null
        }

        override fun onViewAttachedToWindow(v: View) {
        }
    }

    /**
     * poll returns null on an empty queue. Taking the last ad triggers load unless the placement
     * is exit; for example, with a cache size of 3 and one ad queued, the poll leaves 0 and load
     * asks for up to 3.
     */
    private fun pollAd(): NativeAd? = loadedAds.poll().also {
        if (loadedAds.size == 0 && adId.placementType != AdPlacementType.NativeExit)
            load()
    }

    private fun enqueueAd(ad: NativeAd) {
        loadedAds.add(ad)
    }

    private fun requestAds() {
        // No request while nativeLoader.isLoading() returns true.
        if (nativeLoader.isLoading)
            return
        // Free slots: a maxCacheSize of 3 with 1 ad queued gives 2; zero or a negative number
        // means no request.
        val newSlotCount = adId.maxCacheSize - loadedAds.size
        // Calls within 3000 ms of the last request are dropped, not deferred, so a skipped refill
        // waits for the next load call.
        if (System.currentTimeMillis() - lastLoadTime < 3000)
            return
        if (newSlotCount > 0) {
            // The timestamp is updated only when a request is actually sent.
            lastLoadTime = System.currentTimeMillis()
            nativeLoader.loadAds(createAdRequest(), newSlotCount)
        }
    }

    /**
     * Every queued ad is destroyed before the list is cleared, so none is left alive after the
     * adapter is destroyed.
     */
    private fun releaseAds() {
        loadedAds.forEach {
            it.destroy()
        }
        loadedAds.clear()
    }

    companion object {
        /**
         * Runs for each ad the AdLoader delivers; one loadAds call for n slots can call it up to n
         * times.
         */
        private fun onNativeAdLoaded(adapter: NativeAdapter, ad: NativeAd) {
            if (adapter.destroyed) {
                ad.destroy()
                return
            }
            adapter.enqueueAd(ad)
            Timber.i("Admob Native Ad ${adapter.adId.placementType} loaded")
        }
    }

    /**
     * FIFO: enqueueAd appends to the tail and pollAd takes from the head, so the oldest ad is
     * shown first.
     */
    private val loadedAds: LinkedList<NativeAd> = LinkedList()
}
