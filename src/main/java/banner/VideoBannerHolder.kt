/*
 * Plays a banner item in a BannerPlayerView. The player starts while its page is selected and is
 * paused and rewound otherwise. bind sets the scale type, video and click handler, then applies
 * the current selection state. setSelected acts only when the state changes. onUnbind releases the
 * player and drops the reference, so later calls do nothing.
 */
package banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.code.app.easybanner.view.BannerPlayerView
import config.VideoBannerDefaults
import contract.BannerViewCreator
import model.BannerItem

class VideoBannerHolder(itemView: View) : BannerHolder<BannerItem>(itemView) {

    private var playerView: BannerPlayerView? = itemView as? BannerPlayerView
    private var selected = false

    override fun bind(item: BannerItem, position: Int) {
        playerView?.apply {
            setScaleType(item.scaleType)
            setVideo(item.url)
            setOnClickListener {
                clickListener?.onBannerClick(position, item, this)
            }
        }
        // A new holder starts unselected, so this pauses and rewinds the player until
        // setPrimaryItem selects its page.
        updatePlayback()
    }

    override fun onUnbind() {
        // The player is released before the reference is dropped; nulling it first would skip the
        // release.
        playerView?.release()
        playerView = null
    }

    override fun setSelected(selected: Boolean) {
        if (this.selected == selected) return
        this.selected = selected
        updatePlayback()
    }

    private fun updatePlayback() {
        if (selected) {
            playerView?.apply {
                ViewCompat.setElevation(this, 10f)
                startPlayer()
            }
        } else {
            playerView?.apply {
                ViewCompat.setElevation(this, 0f)
                pausePlayer()
                rewindPlayer()
            }
        }
    }

    class VideoHolderFactory(private val layoutId: Int = VideoBannerDefaults.LAYOUT_ID) :
        BannerViewCreator<BannerItem> {

        override fun createHolder(
            inflater: LayoutInflater,
            parent: ViewGroup,
            position: Int
        ): BannerHolder<BannerItem> {
            return VideoBannerHolder(inflater.inflate(layoutId, parent, false))
        }
    }
}
