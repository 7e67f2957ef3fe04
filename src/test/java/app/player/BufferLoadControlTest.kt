/*
 * Checks BufferLoadControl, an ExoPlayer LoadControl, on its start threshold, its load bounds and
 * byte target, its use of a PriorityTaskManager, and its refusal of renderers without a track
 * type. Two extension helpers shorten the calls. select reports renderers with an empty timeline
 * and empty track groups. loads asks shouldContinueLoading at position 0 with the buffer given in
 * seconds.
 */
package app.player

import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.NoSampleRenderer
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.util.PriorityTaskManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BufferLoadControlTest {

    private val period = LoadControl.EMPTY_MEDIA_PERIOD_ID

    private fun BufferLoadControl.select(vararg renderers: Renderer) =
        onTracksSelected(Timeline.EMPTY, period, arrayOf(*renderers), TrackGroupArray.EMPTY, arrayOf())

    /**
     * Seconds become microseconds, the unit ExoPlayer uses for buffered durations, so 59 becomes
     * 59,000,000.
     */
    private fun BufferLoadControl.loads(bufferedSeconds: Long, speed: Float = 1f) =
        shouldContinueLoading(0, bufferedSeconds * 1_000_000, speed)

    @Test
    fun playbackStartsOnceEnoughIsBuffered() {
        val control = BufferLoadControl()
        // 2,400,000 µs is 2.4 s, just under the 2.5 s threshold that the next call meets.
        assertFalse(control.shouldStartPlayback(Timeline.EMPTY, period, 2_400_000, 1f, false, 0))
        assertTrue(control.shouldStartPlayback(Timeline.EMPTY, period, 2_500_000, 1f, false, 0))
        // After a rebuffer twice as much is needed.
        assertFalse(control.shouldStartPlayback(Timeline.EMPTY, period, 4_900_000, 1f, true, 0))
        assertTrue(control.shouldStartPlayback(Timeline.EMPTY, period, 5_000_000, 1f, true, 0))
        // No threshold at all lets playback start at once.
        assertTrue(BufferLoadControl(0, 0).shouldStartPlayback(Timeline.EMPTY, period, 0, 1f, true, 0))
    }

    @Test
    fun loadsBelowTheMinimumAndStopsAboveTheMaximum() {
        // The bounds are 15 s / 30 s times the allocation unit 4: 60 s / 120 s.
        val control = BufferLoadControl()
        assertTrue(control.loads(59))
        assertFalse(control.loads(121))
        // Between them it loads only while the allocator holds less than the byte target.
        assertFalse(control.loads(100))
        // With no renderer selected the byte target gives nothing to fill; selecting an audio
        // renderer sets a target above what the allocator holds, so loading resumes at 100 s.
        control.select(MediaCodecAudioRenderer(RuntimeEnvironment.getApplication(), MediaCodecSelector.DEFAULT))
        assertTrue(control.loads(100))
        // onStopped drops that target again, so at 100 s loading stops.
        control.onStopped()
        // At speed 2 below, the 60 s minimum doubles to 120 s, which equals the maximum, so 100 s
        // loads again.
        assertFalse(control.loads(100))
        // Faster playback raises the minimum (capped at the maximum).
        assertTrue(control.loads(100, speed = 2f))
        // A larger allocation unit scales both bounds.
        control.setAllocationUnit(8)
        // With unit 8 the bounds are 120 s and 240 s: 100 s is below the minimum and 241 s is
        // above the maximum.
        assertTrue(control.loads(100))
        assertFalse(control.loads(241))
        control.setAllocationUnit(0)
        // Unit 0 leaves 100 s still loading, the same answer as with unit 8.
        assertTrue(control.loads(100))
    }

    @Test
    fun theTaskManagerHearsOnlyChangesAndIsLeftBalanced() {
        val tasks = PriorityTaskManager()
        val control = BufferLoadControl(priorityTaskManager = tasks)
        // The second call repeats the same loading state, so it must not register the task again.
        control.loads(1)
        control.loads(1)
        // PriorityTaskManager lets priority 0 proceed only while a task at that priority is
        // registered, so a double add would survive the single removal below.
        assertTrue(tasks.proceedNonBlocking(0))
        control.loads(200)
        // 200 s is over the 120 s maximum, so loading stops and the task is removed.
        assertFalse(tasks.proceedNonBlocking(0))
        control.loads(1)
        // Stopping while loading removes the task, leaving the manager as it started.
        control.onStopped()
        assertFalse(tasks.proceedNonBlocking(0))
    }

    @Test(expected = IllegalStateException::class)
    fun aRendererWithoutTrackTypeIsRefused() {
        // NoSampleRenderer reports no track type, which select must reject with
        // IllegalStateException.
        BufferLoadControl().select(object : NoSampleRenderer() {
            override fun getName() = "none"
            override fun isReady() = true
            override fun isEnded() = true
            override fun render(positionUs: Long, elapsedRealtimeUs: Long) = Unit
        })
    }
}
