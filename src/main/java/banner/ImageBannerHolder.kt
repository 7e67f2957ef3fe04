/*
 * Shows a banner item as an image loaded with Glide and raises the view's elevation while its page
 * is selected. The factory inflates the layout and wraps it. If the layout root is not an
 * ImageView, imageView stays null, so bind, the click handler and elevation all do nothing. After
 * onUnbind the holder no longer touches its view.
 */
package banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import contract.BannerViewCreator
import logging.Logger
import model.BannerItem

class ImageBannerHolder(itemView: View?) :
    BannerHolder<BannerItem>(itemView) {

    private var imageView: ImageView? = itemView as? ImageView
    private var selected = false

    override fun bind(item: BannerItem, position: Int) {
        try {
            imageView?.let {
                // When cornerRadius is set, the scale transform and RoundedCorners go into one
                // transform call, so the corners are rounded after cropping. Otherwise only the
                // scale option is applied. A scaleType of 1 picks centerInside and any other value
                // picks centerCrop.
                Glide.with(it)
                    .load(item.url)
                    .let { request ->
                        item.cornerRadius?.let { radius ->
                            request.transform(
                                if (item.scaleType == 1) CenterInside() else CenterCrop(),
                                RoundedCorners(radius)
                            )
                        } ?: if (item.scaleType == 1) {
                            request.apply(RequestOptions().centerInside())
                        } else {
                            request.apply(RequestOptions().centerCrop())
                        }
                    }
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(it)

                // The listener is read when the click happens, so one that unbind has cleared is
                // skipped; position is the value captured at bind time.
                it.setOnClickListener { _ ->
                    clickListener?.onBannerClick(position, item, it)
                }
            }
        } catch (t: Throwable) {
            // A failure while loading or wiring the click is logged and swallowed, so the page
            // view is still added.
            Logger.d(t)
        }
    }

    override fun onUnbind() {
        imageView = null
    }

    override fun setSelected(selected: Boolean) {
        // Unchanged state returns early, because the adapter calls setSelected again on every
        // holder it tracks.
        if (this.selected == selected) return
        this.selected = selected
        applyElevation()
    }

    private fun applyElevation() {
        imageView?.let {
            ViewCompat.setElevation(it, if (selected) 10f else 0f)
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
            return ImageBannerHolder(inflater.inflate(layoutId, parent, false))
        }
    }
}
