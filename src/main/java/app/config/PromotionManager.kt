/*
 * Decides from the loaded config whether to show a promotion, then shows it as a dialog a few
 * seconds later. checkPromotion compares the promotion with state kept in SharedPreferences and
 * scheduleShow delays the work. Glide then fetches the header image and the icon one after the
 * other, and showDialog builds the dialog with optional buttons and a banner pager. Four
 * preference keys hold the last shown promotion id, whether the user interacted, the dismiss count
 * and the last show time, and the button handlers update them. The caller sets context, activity
 * and prefs first; detach() clears the first two so pending steps stop.
 */
package app.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.rating.DisplayUtils
import app.rating.DpUtils
import appshell.ViewIds
import banner.BannerPagerAdapter
import banner.helper.BannerViewHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.code.app.easybanner.view.BannerViewPager
import com.code.domain.app.model.Promotion
import com.mellefen.tool.R
import contract.BannerClickListener
import dialog.DialogX
import dialog.style.ProgressStyle
import java.util.Date
import logging.Logger
import model.BannerItem

class PromotionManager {
    /**
     * Used for config loading and for Glide requests; when it is null, loadHeaderImage and
     * loadIcon return without showing anything.
     */
    var context: Context? = null
    /**
     * Hosts the dialog and starts link intents; once detach() clears it, showDialog and both link
     * openers do nothing.
     */
    var activity: Activity? = null
    /**
     * Holds the promotion state. checkPromotion and loadHeaderImage dereference it with !!, so it
     * must be set before checkPromotion runs; detach() does not clear it.
     */
    var prefs: SharedPreferences? = null

    /**
     * A delayed show that was already posted stays queued; it still runs later but stops at its
     * first null check.
     */
    fun detach() {
        context = null
        activity = null
    }

    /**
     * A config promotion without an id is ignored entirely.
     */
    fun checkPromotion() {
        val config = ConfigManager.loadConfig(context)
        val promotion = config.promotion
        if (promotion != null && promotion.id != null) {
            val lastId = prefs!!.getString(
                LAST_PROMOTION_PREF_KEY,
                ""
            )
            val interact = prefs!!.getBoolean(
                LAST_PROMOTION_INTERACT_PREF_KEY,
                false
            )
            val dismiss = prefs!!.getInt(
                LAST_PROMOTION_DISMISS_PREF_KEY,
                0
            )
            // A stored time of 0, meaning never shown or just reset, makes the elapsed time huge,
            // so the daily wait below passes at once.
            val time = prefs!!.getLong(
                LAST_PROMOTION_TIME_PREF_KEY,
                0
            )
            // A different id resets interaction, dismiss count and time before scheduling, so each
            // new promotion starts fresh. The stored id is written only after a dialog is actually
            // shown, so a show that never happened keeps the old id and the next check takes this
            // branch again.
            if (promotion.id != lastId) {
                prefs!!.edit()
                    .putBoolean(LAST_PROMOTION_INTERACT_PREF_KEY, false)
                    .putInt(LAST_PROMOTION_DISMISS_PREF_KEY, 0)
                    .putLong(LAST_PROMOTION_TIME_PREF_KEY, 0)
                    .apply()
                scheduleShow(promotion)
            } else if (!interact && dismiss < promotion.showCount && Date().time - time > 1000 * 60 * 60 * 24) {
                // Same promotion: show again at most once a day until the user interacts or it was dismissed showCount times
                scheduleShow(promotion)
            }
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so checkPromotion must run on a thread that
     * has one, normally the main thread; the lambda runs 3000 ms later on that thread.
     */
    private fun scheduleShow(promotion: Promotion) {
        Handler()
            .postDelayed(
                { loadHeaderImage(promotion) },
                3000
            )
    }

    private fun loadHeaderImage(promotion: Promotion) {
        val context = this.context
        if (context == null) {
            return
        }
        // The show time is stored before any image loads, so the one-day wait in checkPromotion
        // starts even if the dialog later fails to appear.
        prefs!!
            .edit()
            .putLong(LAST_PROMOTION_TIME_PREF_KEY, Date().time)
            .apply()
        // Header and icon load in sequence. A failed header load still continues to loadIcon with
        // a null header, so a missing image only changes the dialog's style.
        Glide.with(context)
            .load(promotion.headerImageUrl)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    loadIcon(promotion, resource)
                }

                // Nothing is kept from the drawable after it is passed on, so there is nothing to
                // release here.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    loadIcon(promotion, null)
                }

            })
    }

    private fun loadIcon(promotion: Promotion, header: Drawable?) {
        // After detach() the show is dropped.
        val context = this.context ?: return
        Glide.with(context)
            .load(promotion.iconUrl)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    showDialog(promotion, header, resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                // A failed icon load still shows the dialog, which then falls back to the title
                // header style.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    showDialog(promotion, header, null)
                }
            })
    }

    /**
     * Runs from a Glide callback. It stops silently if the activity or prefs are gone, or if the
     * activity is finishing or destroyed, so no dialog is attached to a dead window.
     */
    private fun showDialog(promotion: Promotion, header: Drawable?, icon: Drawable?) {
        val activity = this.activity ?: return
        val prefs = this.prefs ?: return

        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        if (promotion == null) {
            return
        }

        val context = activity.applicationContext
        try {
            // No cancel handler is set here, so closing by back or by tapping outside changes no
            // counter and counts as neither a dismissal nor an interaction.
            val dialogBuilder = DialogX.Builder(activity)
                .cancelable(true)
                .cancelableOutside(true)
                .withNewBuilder(false)

            if (!TextUtils.isEmpty(promotion.title)) {
                dialogBuilder.setTitle(promotion.title.toString())
            }
            if (!TextUtils.isEmpty(promotion.message)) {
                dialogBuilder.setMsg(promotion.message.toString())
            }

            // The positive button marks the promotion as interacted, which stops any repeat shows
            // of this id, and then opens promotion.link.
            if (!TextUtils.isEmpty(promotion.cta)) {
                dialogBuilder.setPositiveText(promotion.cta.toString()).onPositive { _ ->
                    prefs
                        .edit()
                        .putBoolean(LAST_PROMOTION_INTERACT_PREF_KEY, true)
                        .apply()
                    openPromotionLink(promotion)
                }
            }

            // The neutral button only increments the dismiss count. For example, with showCount 3
            // the promotion can return on later days until it has been dismissed this way three
            // times.
            if (!TextUtils.isEmpty(promotion.btnNeu)) {
                dialogBuilder.setNeutralText(promotion.btnNeu.toString()).onNeutral { _ ->
                    prefs
                        .edit()
                        .putInt(
                            LAST_PROMOTION_DISMISS_PREF_KEY,
                            prefs.getInt(LAST_PROMOTION_DISMISS_PREF_KEY, 0) + 1
                        )
                        .apply()
                }
            }

            // The negative button marks interaction, so like the positive button it ends repeat
            // shows of this promotion, but it opens nothing.
            if (!TextUtils.isEmpty(promotion.btnNeg)) {
                dialogBuilder.setNegativeText(promotion.btnNeg.toString()).onNegative { _ ->
                    prefs
                        .edit()
                        .putBoolean(LAST_PROMOTION_INTERACT_PREF_KEY, true)
                        .apply()
                }
            }
            // Only when all three button texts are null is a close button added; clicking it
            // counts as a dismissal, the same as the neutral button.
            if (promotion.cta == null &&
                promotion.btnNeg == null &&
                promotion.btnNeu == null
            ) {
                dialogBuilder.setNegativeText(R.string.btn_close).onNegative {
                    prefs
                        .edit()
                        .putInt(
                            LAST_PROMOTION_DISMISS_PREF_KEY,
                            prefs.getInt(LAST_PROMOTION_DISMISS_PREF_KEY, 0) + 1
                        )
                        .apply()
                }
            }

            if (icon != null) {
                dialogBuilder.setIconDrawable(icon).setProgressStyle(ProgressStyle.HEADER_WITH_ICON)
            } else {
                dialogBuilder.setProgressStyle(ProgressStyle.HEADER_WITH_TITLE)
            }

            if (header == null) {
                dialogBuilder.setProgressIndeterminateColor(R.color.colorPrimary)
            } else {
                dialogBuilder.setCustomHeaderDrawable(header)
            }

            // Bind banners view
            val banners = promotion.banners
            if (banners != null && !banners.isEmpty()) {
                val view = activity.layoutInflater
                    .inflate(R.layout.dialog_promotion_content, null, false)

                // Taller than wide: limit the banner to 55% of the screen height
                val screenWidth = DisplayUtils.getScreenWidth(activity)
                // In portrait, for example on a 1080×1920 screen, the pager gets MATCH_PARENT
                // width and a height of 1920 * 55 / 100 = 1056 px. In landscape it keeps the size
                // set in its layout.
                if (DisplayUtils.getScreenHeight(activity) > screenWidth) {
                    val banner = view.findViewById<BannerViewPager>(ViewIds.bannerPager)
                    banner.setLayoutParams(
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DisplayUtils.getScreenHeight(activity) * 55 / 100
                        )
                    )
                }
                dialogBuilder.addCustomView(view, 0, 10, 0, 0)

                // Each dialog gets a new PromotionBannerFactory, which decides for each item
                // whether its page uses a video or an image holder.
                val bannerHelper = BannerViewHelper(
                    view.findViewById(R.id.bannerView),
                    BannerPagerAdapter(
                        activity,
                        PromotionBannerFactory()
                    )
                )
                bannerHelper.setAutoLooping(1000)
                bannerHelper.setDelayDuration(5000)
                bannerHelper.setRoundCorner(true)
                bannerHelper.setCornerRadius(DpUtils.dpToPx(10))
                // Each entry in promotion.banners becomes exactly one BannerItem, so a pager
                // position matches the same index in promotion.bannerLinks used by the click
                // listener.
                bannerHelper.setBannerItems(
                    banners.map {
                        BannerItem(it).apply {
                            this.scaleType = 1
                            this.cornerRadius = DpUtils.dpToPx(12)
                        }
                    }
                )
                bannerHelper.onItemClickListener = object : BannerClickListener {
                    override fun onBannerClick(position: Int, item: BannerItem, view: View) {
                        // Missing links, or a position beyond the link list, are ignored rather
                        // than thrown, because bannerLinks may be shorter than banners.
                        val links = promotion.bannerLinks ?: return
                        if (position < 0 || position >= links.size) {
                            return
                        }

                        val link = links[position]
                        openUrl(link)
                    }
                }
            }

            dialogBuilder.show()

            // The id is stored only after show() returns without throwing. This marks the
            // promotion as shown, so later checks treat it as the same promotion and apply the
            // daily and count limits.
            prefs
                .edit()
                .putString(LAST_PROMOTION_PREF_KEY, promotion.id)
                .apply()
        } catch (e: Throwable) {
            // Any failure while building or showing the dialog is only logged, and the promotion
            // id is not stored in that case.
            Logger.instance.d(e)
        }
    }

    /**
     * Does nothing when the link is null or empty, or after detach(); otherwise a view intent is
     * handed to whatever app handles the URI.
     */
    private fun openPromotionLink(promotion: Promotion) {
        val activity = this.activity ?: return

        if (!TextUtils.isEmpty(promotion.link)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(promotion.link))
            activity.startActivity(intent)
        }
    }

    /**
     * Applies the same checks as openPromotionLink, but to the link of a single clicked banner.
     */
    private fun openUrl(linkUrl: String) {
        val activity = this.activity ?: return

        if (!TextUtils.isEmpty(linkUrl)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl))
            activity.startActivity(intent)
        }
    }

    /**
     * These strings are the names under which the state persists in prefs, so renaming one hides
     * the state already stored under the old name.
     */
    companion object {
        private const val LAST_PROMOTION_PREF_KEY = "LAST_PROMOTION_PREF_KEY"
        private const val LAST_PROMOTION_INTERACT_PREF_KEY = "LAST_PROMOTION_INTERACT_PREF_KEY"
        private const val LAST_PROMOTION_DISMISS_PREF_KEY = "LAST_PROMOTION_DISMISS_PREF_KEY"
        private const val LAST_PROMOTION_TIME_PREF_KEY = "LAST_PROMOTION_TIME_PREF_KEY"
    }
}
