package banner.helper

import android.graphics.Outline
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import appshell.ViewIds
import banner.BannerPagerAdapter
import com.code.app.easybanner.view.BannerViewPager
import contract.BannerClickListener
import model.BannerItem

/**
 * Binds the BannerViewPager inside bannerView to the adapter. With auto-looping on, the pager
 * moves to the next page (after the last one back to the first) every delayDuration ms while the
 * view is attached and not touched. Detaching the view stops the loop and releases the adapter.
 */
internal class BannerViewHelper(
    private val bannerView: View,
    private val adapter: BannerPagerAdapter<BannerItem>
) {
    private val pager: BannerViewPager = bannerView.findViewById(ViewIds.bannerPager)
    private val handler = Handler(Looper.getMainLooper())
    private var autoLooping = false
    private var delayDuration = 3000L
    private var roundCorner = false
    private var cornerRadius = 0f

    var onItemClickListener: BannerClickListener? = null

    private val nextPage = object : Runnable {
        override fun run() {
            if (adapter.count > 1) {
                pager.setCurrentItem((pager.currentItem + 1) % adapter.count, true)
            }
            handler.postDelayed(this, delayDuration)
        }
    }

    init {
        pager.adapter = adapter
        adapter.setClickListener(object : BannerClickListener {
            override fun onBannerClick(position: Int, item: BannerItem, view: View) {
                onItemClickListener?.onBannerClick(position, item, view)
            }
        })
        // A finger on the pager holds the loop; it restarts with a full delay once released.
        pager.touchListener = object : BannerViewPager.TouchListener {
            override fun onTouch(ev: MotionEvent) {
                when (ev.actionMasked) {
                    MotionEvent.ACTION_DOWN -> stopLooping()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startLooping()
                }
            }
        }
        bannerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                startLooping()
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopLooping()
                adapter.release()
            }
        })
    }

    /**
     * Turns the automatic page change on; each change scrolls over transitionMillis ms.
     */
    fun setAutoLooping(transitionMillis: Int) {
        autoLooping = true
        pager.setTransitionInterval(transitionMillis)
        startLooping()
    }

    fun setDelayDuration(delayMillis: Int) {
        delayDuration = delayMillis.toLong()
        startLooping()
    }

    fun setRoundCorner(round: Boolean) {
        roundCorner = round
        applyCorners()
    }

    fun setCornerRadius(radiusPx: Int) {
        cornerRadius = radiusPx.toFloat()
        applyCorners()
    }

    fun setBannerItems(items: List<BannerItem>) {
        adapter.setData(items)
        pager.setCurrentItem(0, false)
        startLooping()
    }

    private fun startLooping() {
        handler.removeCallbacks(nextPage)
        if (autoLooping && bannerView.isAttachedToWindow) {
            handler.postDelayed(nextPage, delayDuration)
        }
    }

    private fun stopLooping() {
        handler.removeCallbacks(nextPage)
    }

    // The whole banner area is clipped to a rounded rectangle of cornerRadius.
    private fun applyCorners() {
        bannerView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        bannerView.clipToOutline = roundCorner
    }
}
