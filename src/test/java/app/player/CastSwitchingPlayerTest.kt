/*
 * Drives CastSwitchingPlayer through its MediaPlayer2 interface, using short WAV files in a
 * temporary folder. It covers the start position, seeking, repeat-one, handing the playlist to a
 * cast session and back, and a volume fade. The ArtworkListener registered in setUp records
 * whichever Player is current, so the tests can check state on the underlying player after each
 * switch. runMainUntil advances the main looper while the player's own threads work in real time.
 */
package app.player

import android.app.Application
import android.graphics.drawable.Drawable
import app.media.MediaData
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.gms.cast.framework.CastContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastSwitchingPlayerTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var player: MediaPlayer2
    private lateinit var exo: Player

    @Before
    fun setUp() {
        player = CastSwitchingPlayer(RuntimeEnvironment.getApplication())
        player.setArtworkListener(object : MediaPlayer2.ArtworkListener {
            override fun onCastingChanged(castActive: Boolean, currentPlayer: Player) {
                // exo is only assigned here; reading it before this callback has run throws, as it
                // is lateinit.
                exo = currentPlayer
            }
            override fun onArtworkChanged(currentPlayer: Player, media: MediaData, drawable: Drawable?) = Unit
            override fun onArtworkCleared() = Unit
        })
    }

    @After
    fun tearDown() = player.release()

    @Test
    fun startsAtTheGivenItemAndPositionAndSeeks() {
        val items = listOf(wavMedia(tmp.root, "a.wav", 400), wavMedia(tmp.root, "b.wav", 400))
        // Index 1 with 200 ms starts halfway through the second 400 ms file, and the position is
        // readable before playback begins.
        player.setPlaylist(items, index = 1, startPosition = 200)
        assertEquals(items, player.playlist)
        assertEquals(1, exo.currentMediaItemIndex)
        assertEquals(200L, player.currentPosition)
        runMainUntil { player.isPlaying }
        player.pause()
        // Seeking while paused keeps the position exactly at the requested 100 ms.
        player.seekTo(100)
        assertEquals(100L, player.currentPosition)
    }

    @Test
    fun repeatOneLoopsTheItem() {
        player.setPlaylist(listOf(wavMedia(tmp.root, "a.wav", 200), wavMedia(tmp.root, "b.wav", 200)))
        player.setRepeatMode(MediaPlayer2.RepeatMode.ONE)
        var repeats = 0
        // Only transitions with the repeat reason count, so moving on to the next item would not
        // add to repeats.
        exo.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) repeats++
            }
        })
        // Two repeats of a 200 ms item need at least 400 ms of playback; the index staying 0 shows
        // playback never moved on to b.wav.
        runMainUntil { repeats >= 2 }
        assertEquals(0, exo.currentMediaItemIndex)
        assertTrue(player.isPlaying)
    }

    @Test
    fun aCastSessionTakesOverThePlaylistAndHandsItBack() {
        // Kept so the local player can be compared after the session ends.
        val local = exo
        player.setPlaylist(listOf(wavMedia(tmp.root, "a.wav", 400), wavMedia(tmp.root, "b.wav", 400)), index = 1, startPosition = 200)
        player.setRepeatMode(MediaPlayer2.RepeatMode.ONE)
        val sessions = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).sessionManager
        // Starting the session triggers onCastingChanged, which replaces exo with the cast-side
        // player.
        sessions.startSessionForTest()
        assertNotSame(local, exo)
        // The cast player takes over index, position, play state and repeat mode, and the local
        // player is emptied.
        assertEquals(listOf(1, 200L, true, Player.REPEAT_MODE_ONE), listOf(exo.currentMediaItemIndex, exo.currentPosition, exo.playWhenReady, exo.repeatMode))
        assertEquals(0, local.mediaItemCount)

        // Ending the session hands index, position and play state back to the same local player
        // instance.
        sessions.endCurrentSession(true)
        assertSame(local, exo)
        assertEquals(listOf(1, 200L, true), listOf(exo.currentMediaItemIndex, exo.currentPosition, exo.playWhenReady))
    }

    @Test
    fun fadeInRisesFromSilenceToTheVolume() {
        val events = mutableListOf<String>()
        player.setVolume(0.8f, fadeIn = true, durationMs = 500, fadeStart = { events.add("start") }, fadeEnd = { events.add("end") })
        // fadeStart runs during the setVolume call itself, while fadeEnd waits for the fade to
        // finish.
        assertEquals(listOf("start"), events)
        // The fade starts from silence, so the first value is exactly 0.
        assertEquals(0f, exo.volume, 0f)
        runMainUntil { exo.volume > 0f }
        assertTrue(exo.volume < 0.8f)
        runMainUntil { events.size == 2 }
        assertEquals(0.8f, exo.volume, 0.001f)

        // Without fadeIn the volume is set at once and neither callback runs again.
        player.setVolume(0.3f)
        assertEquals(0.3f, exo.volume, 0f)
        assertEquals(2, events.size)
    }
}
