/*
 * Declares a single yes-or-no check, canShow, for a given Activity.
 */
package app.ads.admob

import android.app.Activity

interface ActivityGate {

    fun canShow(activity: Activity): Boolean
}
