/*
 * Chooses how each banner item is rendered. A map filled in init ties the VIDEO media type to a
 * video holder creator and IMAGE to an image holder creator built with the promotion banner image
 * layout, and getViewCreator looks up the item's media type in that map.
 */
package app.config

import banner.ImageBannerHolder
import banner.VideoBannerHolder
import com.mellefen.tool.R
import contract.BannerViewCreator
import contract.BannerViewCreatorProvider
import java.util.HashMap
import model.BannerItem

class PromotionBannerFactory constructor() : BannerViewCreatorProvider<BannerItem> {
    private val factories: MutableMap<BannerItem.MediaType, BannerViewCreator<BannerItem>> = HashMap<BannerItem.MediaType, BannerViewCreator<BannerItem>>()

    init {
        this.factories[BannerItem.MediaType.VIDEO] = VideoBannerHolder.VideoHolderFactory()
        this.factories[BannerItem.MediaType.IMAGE] =
            ImageBannerHolder.ImageHolderFactory(R.layout.list_item_promotion_banner_image)
    }


    override fun getViewCreator(item: BannerItem): BannerViewCreator<BannerItem> {
        // Any media type without an entry falls back to the IMAGE creator, so requireNotNull
        // throws only if the IMAGE entry itself is absent.
        var factory = factories[item.mediaType]
        if (factory == null) {
            factory = factories[BannerItem.MediaType.IMAGE]
        }
        requireNotNull(factory) { "Media type is not supported " + item.mediaType }
        return factory
    }

}
