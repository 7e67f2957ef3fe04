/*
 * Sets up and ends Google Cast sessions, checking Play services first so that devices without them
 * skip every cast call. initCastContext builds notification and expanded-controller options that
 * point at one activity class and stores them in castOptions. Only after that does it obtain the
 * shared CastContext. endCastSession stops the current session and the receiver.
 */
package app.player

import android.content.Context
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.GoogleApiAvailability
import timber.log.Timber

object CastSessionHelper {


    fun isPlayServicesAvailable(context: Context) : Boolean {
        return try {
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(context)
            // 0 is the success result
            result == 0
        } catch ( t: Throwable ) {
            // Any failure during the check counts as unavailable and is only logged.
            Timber.e(t)
            false
        }
    }

    var castOptions : CastOptions? = null

    /**
     * Used when initCastContext gets no receiver id; a non-null id replaces it and stays for later
     * calls.
     */
    private var receiverApp = "CC1AD845"

    fun initCastContext(
        context: Context,
        activityClass: String,
        receiverAppId: String? = null
    ) {
        // Without Play services castOptions is left as it was.
        if( !isPlayServicesAvailable( context ) ) {
            return
        }
        val notificationOptionsBuilder = NotificationOptions.Builder()

        val actions = ArrayList<String>()
        actions.add("com.google.android.gms.cast.framework.action.SKIP_PREV")
        actions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK")
        actions.add("com.google.android.gms.cast.framework.action.SKIP_NEXT")
        actions.add("com.google.android.gms.cast.framework.action.STOP_CASTING")

        // Indices 1 and 3 pick toggle playback and stop casting for the compact notification view.
        val notificationOptions = notificationOptionsBuilder.setActions(actions, intArrayOf(1, 3))
            .setTargetActivityClassName(activityClass)
            .build()

        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(activityClass)
            .build()

        if( receiverAppId != null )
            receiverApp = receiverAppId

        castOptions = CastOptions
            .Builder()
            .setReceiverApplicationId(receiverApp)
            .setCastMediaOptions(mediaOptions)
            .setStopReceiverApplicationWhenEndingSession(true)
            .build()

        CastContext.getSharedInstance(context)
    }

    /**
     * Ends the current cast session.
     */
    fun endCastSession( context: Context ) {
        if( !isPlayServicesAvailable( context ) ) {
            return
        }
        try {
            // Passing true also stops the receiver app; any error is logged rather than thrown.
            CastContext.getSharedInstance(context).sessionManager
                .endCurrentSession(true)
        } catch (t: Throwable) {
            Timber.e(t)
        }
    }

}
