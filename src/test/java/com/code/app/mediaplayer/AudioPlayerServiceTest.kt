/*
 * Checks that AudioPlayerService runs in the foreground with a titled notification on a registered
 * channel. It also checks that the wake lock follows playback. The lock is held while a two-track
 * playlist plays and playback continues when the only activity goes to the background. The lock is
 * then released on pause, taken again on play, and released once the playlist ends.
 */
package com.code.app.mediaplayer

import android.app.Activity
import android.app.NotificationManager
import app.player.PlayerConfig
import app.player.runMainUntil
import app.player.wavMedia
import com.mellefen.tool.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class AudioPlayerServiceTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun runsInForegroundAndHoldsTheWakeLockOnlyWhilePlaying() {
        // create() alone is enough for the service to post its foreground notification.
        val controller = Robolectric.buildService(AudioPlayerService::class.java).create()
        val service = controller.get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(service.getString(R.string.player_notification_title), shadowOf(notification).contentTitle)
        val channels = service.getSystemService(NotificationManager::class.java)!!
        assertNotNull(channels.getNotificationChannel(notification.channelId))

        // A plain activity is built only so it can be paused and stopped below while audio plays.
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        val player = PlayerConfig.get(service)
        player.setPlaylist(listOf(wavMedia(tmp.root, "a.wav", 300), wavMedia(tmp.root, "b.wav", 300)))
        // runMainUntil keeps running the main looper until the condition holds.
        runMainUntil { player.isPlaying }
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        // Leaving the app keeps the audio going.
        screen.pause().stop()
        assertTrue(player.isPlaying)

        player.pause()
        runMainUntil { !ShadowPowerManager.getLatestWakeLock().isHeld }
        player.play()
        runMainUntil { ShadowPowerManager.getLatestWakeLock().isHeld }
        // The playlist plays to its end, which lets the lock go.
        runMainUntil { !ShadowPowerManager.getLatestWakeLock().isHeld }
        assertTrue(!player.isPlaying)
        // Destroying the service ends the test's use of the player.
        controller.destroy()
    }
}
