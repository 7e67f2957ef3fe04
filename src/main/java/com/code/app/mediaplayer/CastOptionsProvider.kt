/*
 * Supplies Cast options to the Cast framework. CastSessionHelper is set up only while it holds no
 * options, with ExpandedControlsActivity as its expanded controller, and default options are
 * returned if it still has none.
 */
package com.code.app.mediaplayer

import android.content.Context
import app.player.CastSessionHelper
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        if (CastSessionHelper.castOptions == null) {
            CastSessionHelper.initCastContext(
                context,
                ExpandedControlsActivity::class.java.name
            )
        }
        return CastSessionHelper.castOptions ?: CastOptions.Builder().build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
