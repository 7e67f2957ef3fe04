package ads

import com.mellefen.tool.R

/**
 * Texts for a native ad's info line: price with store, or the store alone.
 */
object AdStrings {
    val combinedInfo = R.string.ad_info_price_store
    val singleInfo = R.string.ad_info_store
}
