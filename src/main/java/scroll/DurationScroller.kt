package scroll

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * A Scroller whose scroll duration can be fixed. Until setScrollDuration is called (or with a
 * value of 0 or less) each scroll keeps the duration its caller asked for.
 */
class DurationScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {
    private var scrollDuration = 0

    fun setScrollDuration(duration: Int) {
        scrollDuration = duration
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, if (scrollDuration > 0) scrollDuration else duration)
    }
}
