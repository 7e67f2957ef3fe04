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
        // Any throwable is logged and treated as unavailable.
        return try {
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(context)
            // 0 is the success result
            result == 0
        } catch ( t: Throwable ) {
            Timber.e(t)
            false
        }
    }

    var castContext : CastOptions? = null

    private var receiverApp = "CC1AD845"

    fun initCastContext(
        context: Context,
        activityClass: String,
        receiverAppId: String? = null
    ) {
        // Without Play services castContext is left as it was.
        if( !isPlayServicesAvailable( context ) ) {
            return
        }
        val mediaOptions = NotificationOptions.Builder()

        val actions = ArrayList<String>()
        actions.add("com.google.android.gms.cast.framework.action.SKIP_PREV")
        actions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK")
        actions.add("com.google.android.gms.cast.framework.action.SKIP_NEXT")
        actions.add("com.google.android.gms.cast.framework.action.STOP_CASTING")

        val options = mediaOptions.setActions(actions, intArrayOf(1, 3))
            .setTargetActivityClassName(activityClass)
            .build()

        val mediaActivity = CastMediaOptions.Builder()
            .setNotificationOptions(options)
            .setExpandedControllerActivityClassName(activityClass)
            .build()

        // A null id keeps the receiver app from a previous call, or the default.
        if( receiverAppId != null )
            receiverApp = receiverAppId

        castContext = CastOptions
            .Builder()
            .setReceiverApplicationId(receiverApp)
            .setCastMediaOptions(mediaActivity)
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
        // Failures are logged and not thrown to the caller.
        try {
            CastContext.getSharedInstance(context).sessionManager
                .endCurrentSession(true)
        } catch (t: Throwable) {
            Timber.e(t)
        }
    }

}
