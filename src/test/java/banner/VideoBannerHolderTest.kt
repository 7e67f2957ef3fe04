/*
 * Checks that a video banner holder bound to a short WAV file stays paused until selected. Once
 * selected it loops muted, and when deselected it pauses and rewinds. Loops are counted from the
 * player's repeat transitions while runMainUntil drives the main looper.
 */
package banner

import android.app.Application
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.player.runMainUntil
import app.player.wavMedia
import com.code.app.easybanner.view.BannerPlayerView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import model.BannerItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoBannerHolderTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun playsItsFileInALoopWhileSelectedAndPausesAndRewindsWhenNot() {
        val context = RuntimeEnvironment.getApplication()
        val holder = VideoBannerHolder.VideoHolderFactory()
            .createHolder(LayoutInflater.from(context), FrameLayout(context), 0)
        holder.bind(BannerItem(wavMedia(tmp.root, "banner.wav", 200).uri.toString()), 0)
        // The holder's view is a BannerPlayerView whose player must exist once the holder is
        // bound.
        val player = (holder.itemView as BannerPlayerView).player!!
        var loops = 0
        player.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) loops++
            }
        })
        // Binding alone prepares the player without starting playback.
        assertFalse(player.playWhenReady)

        holder.setSelected(true)
        runMainUntil { loops >= 2 }
        // The banner plays silently while selected.
        assertEquals(0f, player.volume, 0f)

        holder.setSelected(false)
        assertFalse(player.isPlaying)
        // Deselecting rewinds to the start as well as pausing.
        assertEquals(0L, player.currentPosition)
        holder.unbind()
    }
}
