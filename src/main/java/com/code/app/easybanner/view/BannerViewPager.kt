package com.code.app.easybanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import androidx.viewpager.widget.ViewPager
import scroll.DurationScroller

class BannerViewPager(
    context: Context,
    attrs: AttributeSet
) : ViewPager(context, attrs) {
    var swipeLocked = false
    private var scroller: DurationScroller? = null
    var touchListener: TouchListener? = null

    init {
        initScroller()
    }

    // Replaces the pager's private scroller with one whose duration can be changed
    private fun initScroller() {
        try {
            // The fields "mScroller" and "sInterpolator" are looked up by name on ViewPager. If either
            // lookup fails, scroller stays null and setTransitionInterval does nothing.
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolatorField.isAccessible = true
            // "sInterpolator" is read with a null receiver, so it must be a static field. Its
            // interpolator is reused so only the duration changes.
            scroller = DurationScroller(context, interpolatorField.get(null) as Interpolator)
            scrollerField[this] = scroller
        } catch (e: Exception) {
            // Keep the default scroller
        }
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return !swipeLocked && super.canScrollHorizontally(direction)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The listener sees every event, even while swiping is locked.
        touchListener?.onTouch(ev)
        return !swipeLocked && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        touchListener?.onTouch(ev)
        return !swipeLocked && super.onTouchEvent(ev)
    }

    /**
     * This has effect only when the scroller replacement succeeded.
     */
    fun setTransitionInterval(interval: Int) {
        scroller?.setScrollDuration(interval)
    }

    interface TouchListener {
        fun onTouch(ev: MotionEvent)
    }
}
