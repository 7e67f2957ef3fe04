/*
 * Contract for a view group that hosts one ad view, shows or hides it and takes a destroy
 * listener.
 */
package ads

import android.view.View
import android.view.ViewGroup

interface AdContainer {
    fun setAdView(view: View, params: ViewGroup.LayoutParams? = null)
    fun setAdVisible(visible: Boolean)
    fun setOnDestroyListener(listener: AdContainerListener)
    fun getAdContainer(): ViewGroup

    interface AdContainerListener {
    }
}
