/*
 * Shows a banner by building a fresh AdView on every show call and loading it straight away, with
 * no cached ad. The size comes from the show options or from the container's width. A
 * BannerListener hands the loaded view to the AdContainer, reports the outcome to the callback,
 * and then drops its references. An AttachListener destroys the view and empties its parent once
 * the view leaves the window. load, destroy and isLoaded keep no state.
 */
package app.ads.admob

import android.content.Context
import android.view.View
import android.view.ViewGroup
import ads.AdCallback
import ads.AdContainer
import ads.AdInstance
import ads.AdUnitInfo
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import timber.log.Timber

class BannerAdapter(context: Context, private val adId: AdUnitInfo) : AdInstance() {

    override val adUnitInfo: AdUnitInfo
        get() = adId

    /**
     * The application context is held so the adapter keeps no Activity alive; the AdView and the
     * size calculation both use it.
     */
    private var context: Context = context.applicationContext

    private fun createAdView(options: Map<String, Any>?, container: View): AdView = AdView(context).apply {
        val useMrec = options?.get("use_mrec") == true
        val useAutoSize = options?.get("auto_size") == true
        // Precedence: use_mrec wins, then auto_size, otherwise an adaptive size from the container
        // width. Options must hold a Boolean true; a string "true" counts as false.
        val bannerAdSize = if (useMrec)
            AdSize.MEDIUM_RECTANGLE
        else
            if (useAutoSize)
                AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT)
            else
                computeAdSize(container)
        setAdSize(bannerAdSize)
        // adUnitId!! throws a NullPointerException at show time if the unit has no id.
        setAdUnitId(adId.adUnitId!!)
    }

    private fun createAdRequest(): AdRequest = AdRequest.Builder().build()

    override fun show(container: Any, callback: AdCallback?, options: Map<String, Any>?) {
        if (container !is AdContainer)
            throw IllegalArgumentException("Native ad requires a BannerAdDisplay container")
        val adView = createAdView(options, container as View)
        // Both listeners are attached before loadAd, so the first load result reaches
        // BannerListener.
        adView.setAdListener(BannerListener(container, callback, adView))
        adView.addOnAttachStateChangeListener(AttachListener(adView))
        adView.loadAd(createAdRequest())
    }

    override fun load() {
    }

    private class BannerListener(
        private var container: AdContainer?,
        private var callback: AdCallback?,
        private var adView: AdView?
    ) : AdListener() {

        /**
         * References are dropped after the first load result, so the listener no longer holds the
         * container or view, and later events find nulls and do nothing.
         */
        private fun clearReferences() {
            container = null
            callback = null
            adView = null
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            Timber
                .i("Admob Banner ad error %s", error.code)
            // Failure reports code -1 with error.code; onAdLoaded() reports 0, 0.
            callback?.onAdEvent(-1, error.code)
            clearReferences()
        }

        override fun onAdLoaded() {
            callback?.onAdEvent(0, 0)
            // The view is placed in the container only on success; a failed load leaves the
            // container untouched.
            if (container != null && adView != null) {
                container?.setAdView(adView!!)
                container?.setAdVisible(true)
            }
            Timber.d("Admob Banner loaded")
            clearReferences()
        }

        override fun onAdClosed() {
        }

        override fun onAdOpened() {
        }

    }

    override fun isLoaded(): Boolean = true

    override fun destroy() {
    }

    private class AttachListener(private var adView: AdView?) : View.OnAttachStateChangeListener {

        /**
         * Destroys the tracked view once, then v itself if it is an AdView, and clears v's parent
         * so the container no longer holds the destroyed view.
         */
        override fun onViewDetachedFromWindow(v: View) {
            adView?.run {
                destroy()
            }
            adView = null
            v.run {
                removeOnAttachStateChangeListener(this@AttachListener)
                if (this is AdView)
                    destroy()
                val parentView = parent as? ViewGroup
                parentView?.run {
                    removeAllViews()
                }
            }
        }

        override fun onViewAttachedToWindow(v: View) {
        }

    }

    private fun computeAdSize(view: View): AdSize {
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        val density = displayMetrics.density
        // A width of 0, for example before layout, falls back to the screen width in pixels.
        val viewWidth = view.width.toFloat().let { if (it == 0f) displayMetrics.widthPixels.toFloat() else it }
        // Converts pixels to dp: a width of 1080 px at density 2.75 gives 392 dp.
        val adSize: Int = (viewWidth / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adSize)
    }

}
