package banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import contract.BannerViewCreator
import e4.i_2
import e4.j_2
import e4.y_2
import logging.Logger
import m4.g_2
import model.BannerItem

class ImageBannerHolder(itemView: View?) :
    BannerHolder<BannerItem>(itemView) {

    /**
     * This is null when the inflated view is not an ImageView. Then bind and setSelected do
     * nothing.
     */
    private var imageView: ImageView? = itemView as? ImageView
    private var selected = false

    override fun bind(item: BannerItem, position: Int) {
        // Any failure is logged and swallowed, so instantiateItem still adds the page.
        try {
            imageView?.let {
                Glide.with(it)
                    .load(item.url)
                    .let { request ->
                        item.cornerRadius?.let { radius ->
                            request.s0(
                                if (item.scaleType == 1) j_2() else i_2(),
                                y_2(radius)
                            )
                        } ?: if (item.scaleType == 1) {
                            // Without a radius, scaleType 1 chooses this option and any other
                            // value chooses the one below.
                            request.c(g_2().f())
                        } else {
                            request.c(g_2().e())
                        }
                    }
                    .M0(g4.d_2.k())
                    .into(it)

                // clickListener is read at click time, so a listener set later still fires.
                // Position and item are fixed at bind.
                it.setOnClickListener { _ ->
                    clickListener?.onBannerClick(position, item, it)
                }
            }
        } catch (t: Throwable) {
            Logger.d(t)
        }
    }

    override fun onUnbind() {
        imageView = null
    }

    override fun setSelected(selected: Boolean) {
        // An unchanged state returns early and skips reapplying.
        if (this.selected == selected) return
        this.selected = selected
        applyElevation()
    }

    private fun applyElevation() {
        imageView?.let {
            ViewCompat.A0(it, if (selected) 10f else 0f)
        }
    }

    class ImageHolderFactory(
        private val layoutId: Int,
    ) : BannerViewCreator<BannerItem> {

        override fun createHolder(
            inflater: LayoutInflater,
            parent: ViewGroup,
            position: Int
        ): BannerHolder<BannerItem> {
            // attachToRoot is false because the adapter adds the view itself.
            return ImageBannerHolder(inflater.inflate(layoutId, parent, false))
        }
    }
}
