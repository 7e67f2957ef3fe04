package config

import com.mellefen.tool.R

/**
 * Defaults for video banner pages.
 */
object VideoBannerDefaults {
    /** Layout whose root view is a BannerPlayerView. */
    val LAYOUT_ID: Int = R.layout.list_item_promotion_banner_video
}
