package contract

import android.view.LayoutInflater
import android.view.ViewGroup
import banner.BannerHolder

/**
 * Builds the holder (and its view) for one banner page.
 */
interface BannerViewCreator<T> {
    fun createHolder(inflater: LayoutInflater, parent: ViewGroup, position: Int): BannerHolder<T>
}
