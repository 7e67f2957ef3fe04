package contract

import android.view.View
import model.BannerItem

/**
 * Receives a tap on a banner page: its position in the adapter, its item and the tapped view.
 */
interface BannerClickListener {
    fun onBannerClick(position: Int, item: BannerItem, view: View)
}
