/*
 * Checks that the cast framework reads its options from the provider named in the manifest. The
 * options must carry the asserted receiver id and name ExpandedControlsActivity as the target of
 * both the expanded controller and its notification. The test also checks that this activity
 * starts and keeps its cast button hidden.
 */
package com.code.app.mediaplayer

import android.app.Application
import android.view.View
import android.widget.PopupMenu
import com.google.android.gms.cast.framework.CastContext
import com.mellefen.tool.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastScreenTest {

    @Test
    fun castOptionsComeFromTheManifestProviderAndTheControlsScreenOpens() {
        val options = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).castOptions
        assertEquals("CC1AD845", options.receiverApplicationId)
        val mediaOptions = options.castMediaOptions
        assertEquals(ExpandedControlsActivity::class.java.name, mediaOptions.expandedControllerActivityClassName)
        assertEquals(ExpandedControlsActivity::class.java.name, mediaOptions.notificationOptions.targetActivityClassName)

        val activity = Robolectric.buildActivity(ExpandedControlsActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to fill.
        val menu = PopupMenu(activity, View(activity)).menu
        activity.onCreateOptionsMenu(menu)
        // No cast device is around, so the cast button stays hidden.
        assertFalse(menu.findItem(R.id.media_route_menu_item).isVisible)
    }
}
