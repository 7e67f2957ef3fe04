package app.player

import android.content.Context
import com.google.android.gms.cast.framework.b_2
import com.google.android.gms.cast.framework.c_2
import z9.f_2

object CastSessionHelper {


    fun isPlayServicesAvailable(context: Context) : Boolean {
        // Any throwable is logged and treated as unavailable.
        return try {
            val googleAPI = f_2.p()
            val result = googleAPI.i(context)
            // 0 is the success result
            result == 0
        } catch ( t: Throwable ) {
            ph.a_2.a.d(t)
            false
        }
    }

    var castContext : c_2? = null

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
        val mediaOptions = com.google.android.gms.cast.framework.media.h_2.a_2()

        val actions = ArrayList<String>()
        actions.add("com.google.android.gms.cast.framework.action.SKIP_PREV")
        actions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK")
        actions.add("com.google.android.gms.cast.framework.action.SKIP_NEXT")
        actions.add("com.google.android.gms.cast.framework.action.STOP_CASTING")

        val options = mediaOptions.b(actions, intArrayOf(1, 3))
            .c(activityClass)
            .a()

        val mediaActivity = com.google.android.gms.cast.framework.media.a_2.a_3()
            .c(options)
            .b(activityClass)
            .a()

        // A null id keeps the receiver app from a previous call, or the default.
        if( receiverAppId != null )
            receiverApp = receiverAppId

        castContext = c_2
            .a_2()
            .d(receiverApp)
            .b(mediaActivity)
            .f(true)
            .a()

        b_2.e(context)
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
            b_2.e(context).c()
                .b(true)
        } catch (t: Throwable) {
            ph.a_2.a.d(t)
        }
    }

}
