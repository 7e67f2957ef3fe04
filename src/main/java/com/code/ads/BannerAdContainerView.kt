/*
 * A RelativeLayout that hosts a banner or MRec ad view and shows or hides itself. show() asks the
 * lazily resolved AdManager whether the network or the ad settings are enabled. If either is, the
 * view becomes visible and asks the banner to attach into it, and setAdView then replaces any
 * child with the ad view. Every visibility change passes through setVisibility, where the disabled
 * flag wins.
 */
package com.code.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import ads.AdContainer
import ads.AdManager

class BannerAdContainerView(context: Context, attrs: AttributeSet) : RelativeLayout(
    context,
    attrs
), AdContainer {

    private var onDestroyListener: AdContainer.AdContainerListener? = null
    var useMRec: Boolean = false
    var disabled: Boolean = false
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Resolved on first use and cached, including a null result, so later calls never query the
     * locator again.
     */
    private val adManagerLazy = lazy(AdManagerInitializer(this))

    private fun hideAd() {
        setAdVisible(false)
    }

    private fun showAdIfEnabled() {
        val adNetworkEnabled = getAdManager()?.isNetworkEnabled() == true
        // Either condition is enough. A null manager, settings reference or settings object counts
        // as not enabled and leaves the visibility unchanged.
        if (adNetworkEnabled || getAdManager()?.adSettings?.let { it.get()?.isAdsEnabled() } == true) {
            setAdVisible(true)
            getAdManager()?.banner?.let { it.get()?.attach(this, useMRec) }
        }
    }

    private fun getAdManager(): AdManager? {
        return adManagerLazy.value
    }

    override fun setAdView(adView: View, params: ViewGroup.LayoutParams?) {
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // An MRec keeps RelativeLayout's default top-left placement, while a banner is pinned to
        // the bottom centre.
        if (!useMRec) {
            layoutParams.addRule(ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(CENTER_HORIZONTAL)
        }

        // Only one ad view is kept, so any previous child is removed first.
        removeAllViews()
        addView(adView, layoutParams)
    }


    fun hide() {
        hideAd()
    }

    fun show() {
        showAdIfEnabled()
    }

    override fun setAdVisible(isVisible: Boolean) {
        visibility = if (isVisible) {
            VISIBLE
        } else {
            GONE
        }
    }

    override fun setVisibility(visibility: Int) {
        // When disabled, every request, including VISIBLE from setAdVisible, becomes GONE.
        super.setVisibility(if (disabled) GONE else visibility)
    }


    override fun setOnDestroyListener(listener: AdContainer.AdContainerListener) {
        this.onDestroyListener = listener
    }

    override fun getAdContainer(): ViewGroup {
        return this
    }
}
