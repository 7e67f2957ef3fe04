package locator

import android.content.Context
import android.view.View
import ads.AdManager

/**
 * Finds the AdManager of a view's application: the one the app created (AdManagerImpl registers
 * itself here).
 */
object AdManagerLocator {
    class Owner(val application: Context, val adManager: AdManager)

    private var owner: Owner? = null

    fun register(context: Context, adManager: AdManager) {
        owner = Owner(context.applicationContext, adManager)
    }

    /**
     * Null when no AdManager was created for the view's application.
     */
    fun find(view: View): Owner? = owner?.takeIf { it.application === view.context.applicationContext }
}
