package app.ads.admob

import com.mellefen.tool.R

/**
 * Native ad layouts; the exit and details placements use the regular one.
 */
object NativeLayouts {
    val nativeExit = R.layout.native_ad_regular
    val nativeDetails = R.layout.native_ad_regular
    val nativeSmall = R.layout.native_ad_small
    val nativeRegular = R.layout.native_ad_regular
}
