/*
 * Shows an AdMob app-open ad whenever the observed lifecycle reaches onStart, tracking the
 * foreground activity through application activity callbacks. On start it waits for window focus
 * of the content view on Android Q and later, or acts at once on older versions. It shows a loaded
 * ad if settings allow, the activity is not excluded and the gate permits; if no ad is usable, it
 * starts a load. A loaded ad is kept with its load time and counts as usable for four hours.
 * Dismissal clears the ad and loads the next one, and a companion flag marks that an ad is on
 * screen.
 */
package com.quatera.lib.admobads

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.ads.admob.ActivityGate
import ads.AdPlacementType
import ads.AdSettings
import ads.AdUnitInfo
import ads.DefaultAdUnitInfo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import logging.Logger
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

class AdmobOpenAppAd(
    app: Application,
    lifecycle: Lifecycle,
    adAssets: HashMap<String, String>,
    private val adSettings: AdSettings,
    private val excludeActivities: List<String>,
    private val activityFilter: ActivityGate?,
) :
    DefaultLifecycleObserver,
    Application.ActivityLifecycleCallbacks {
    /**
     * Built for the "admob" network and the OpenApp placement; its adUnitId is asserted non-null
     * when a load starts.
     */
    private val adUnitInfo: AdUnitInfo
    /**
     * Set on start and resume and cleared when any activity is destroyed; while it is null, no ad
     * is shown.
     */
    private var currentActivity: Activity? = null
    private var ad: AppOpenAd? = null
    /**
     * Epoch milliseconds of the last successful load, stored together with the ad in onAdLoaded.
     */
    private var loadTime: Long = 0
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var application: Application = app

    init {
        // Registering here lets the activity callbacks fill currentActivity before onStart first
        // runs.
        application.registerActivityLifecycleCallbacks(this)

        adUnitInfo = DefaultAdUnitInfo(
            application,
            adAssets,
            "admob",
            AdPlacementType.OpenApp
        )

        lifecycle.addObserver(this)
    }

    private fun loadAd() {
        // Do not load if ads are off or there is an unused ad.
        if (!adSettings.isAdsEnabled() || adSettings.isAdFree()) return
        if (isAdAvailable()) {
            return
        }
        // The callback only records the ad and its load time; a failed load is logged and leaves
        // ad unchanged.
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            /**
             * Called when an app open ad has loaded.
             *
             * @param ad the loaded app open ad.
             */
            override fun onAdLoaded(ad: AppOpenAd) {
                this@AdmobOpenAppAd.ad = ad
                this@AdmobOpenAppAd.loadTime = Date().time
            }

            /**
             * Called when an app open ad has failed to load.
             *
             * @param loadAdError the error.
             */
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Logger.error("Admob open app error ${loadAdError.message}")
            }
        }
        val request = createAdRequest()
        // The ad is requested for portrait orientation.
        AppOpenAd.load(
            this@AdmobOpenAppAd.application, adUnitInfo.adUnitId!!,
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback!!
        )
    }

    private fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Check if ad exists and can be shown.
     */
    private fun isAdAvailable(): Boolean {
        // For example, an ad loaded five hours ago fails this check, so the next show attempt
        // falls through to loadAd, which fetches a fresh one.
        return ad != null && wasLoadedWithin(4)
    }

    private fun registerFocusListener() {
        val view = currentActivity?.findViewById<View>(android.R.id.content)
        val viewTreeObserver = view?.viewTreeObserver
        // Below Q, or when there is no content view, the show attempt happens immediately without
        // waiting for focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && viewTreeObserver != null) {
            // Show the ad once the window has focus; the listener removes itself on first call.
            val focusListener = AtomicReference<ViewTreeObserver.OnWindowFocusChangeListener>()
            val listener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
                currentActivity?.let {
                    val view = it.findViewById<View>(android.R.id.content)
                    if (view != null) {
                        val viewTreeObserver = view.viewTreeObserver
                        viewTreeObserver?.removeOnWindowFocusChangeListener(
                            focusListener.get()
                        )

                    }
                }
                // The listener has already been removed even when focus was lost, so a later focus
                // gain does not retry the show.
                if (hasFocus) {
                    showAdIfAllowed()
                }
            }
            focusListener.set(listener)
            viewTreeObserver.addOnWindowFocusChangeListener(listener)
        } else {
            showAdIfAllowed()
        }
    }

    private fun showAdIfAllowed() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.

        if (!adSettings.isAdsEnabled() || adSettings.isAdFree()) return
        // isShowing lives in the companion object, so every instance shares it.
        if (!isShowing && isAdAvailable()) {

            val currentActivityClazzName = currentActivity?.javaClass?.name ?: ""
            // Missing activity or missing gate both mean showing is allowed.
            val canShow = currentActivity?.let { activityFilter?.canShow(it) } ?: true
            if (excludeActivities.contains(currentActivityClazzName) || !canShow) {
                Logger.info("Admob open app exclude activity $currentActivityClazzName")
                return
            }
            Logger.info("Admob open app will show ad.")
            val fullScreenContentCallback: FullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        ad = null
                        isShowing = false
                        loadAd()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {

                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        isShowing = true
                    }
                }

            // Exceptions thrown while showing are logged rather than propagated to the lifecycle
            // callback.
            try {
                currentActivity?.let { activity ->
                    this@AdmobOpenAppAd.ad?.fullScreenContentCallback = fullScreenContentCallback
                    this@AdmobOpenAppAd.ad?.show(activity)
                }
            } catch (ex: Throwable) {
                Logger.error(ex)
            }
            // Returns after a show attempt, so no load starts while that ad is still held.
            return
        }

        // Reached when an ad is already showing or none is usable; loadAd itself returns early
        // while a usable ad is held.
        Logger.info("Admob open app can not show ad and will be fetched.")
        // If the app open ad is not available yet, load the ad.
        loadAd()
    }

    private fun wasLoadedWithin(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        // One hour in milliseconds, so four hours gives 14,400,000 ms as the usable window.
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        currentActivity=null
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {

    }

    /**
     * Each onStart of the observed lifecycle starts one show attempt.
     */
    override fun onStart(owner: LifecycleOwner) {
        registerFocusListener()
    }
    companion object {
        private var isShowing = false
    }
}
