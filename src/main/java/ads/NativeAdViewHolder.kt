/*
 * Holds the views of one native ad layout, from title, body and advertiser to media, icon, rating
 * and call-to-action button, and declares binding by ad unit and layout id plus a readiness check.
 */
package ads

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.TextView

interface NativeAdViewHolder {
    val containerView: View
    val adView: View
    val titleView: TextView
    val bodyView: TextView
    val advertiserView: TextView
    val mediaView: View
    val starRatingView: TextView
    val callToActionButton: Button
    val iconView: View
    val adChoicesView: View

    fun setCallToActionVisible(visible: Boolean)
    fun setIcon(icon: Drawable)
    fun bindAd(adUnitInfo: AdUnitInfo, layoutId: Int)
    fun isReady(): Boolean
}
