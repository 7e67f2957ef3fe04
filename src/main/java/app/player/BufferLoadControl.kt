/*
 * Decides how far ahead the player buffers, using three inputs. The first is a load state from the
 * buffered duration measured against min and max bounds. The second is a byte target summed over
 * the renderers' track types, and the third is a start threshold that is higher after a rebuffer.
 * Across the LoadControl callbacks, isBuffering and targetBufferSize carry state between calls,
 * and the optional priority task manager is told only when isBuffering flips.
 */
package app.player

import android.os.Handler
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaPeriodId
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.util.PriorityTaskManager
import com.google.android.exoplayer2.util.Util

class BufferLoadControl(
	private val allocator: DefaultAllocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE),
	minBufferMs: Int = 15_000,
	maxBufferMs: Int = 30_000,
	bufferForPlaybackMs: Long = 2500L,
	bufferForPlaybackAfterRebufferMs: Long = 5000L,
	private val priorityTaskManager: PriorityTaskManager? = null
) : DefaultLoadControl() {

	/**
	 * Keeps the default allocator and 15 s / 30 s bounds and attaches no priority task manager.
	 */
	constructor(bufferForPlaybackMs: Long, bufferForPlaybackAfterRebufferMs: Long) : this(
		DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE),
		15_000,
		30_000,
		bufferForPlaybackMs,
		bufferForPlaybackAfterRebufferMs
	)

	private var targetBufferSize = 0
	/**
	 * Holds the last answer of shouldContinueLoading, which is compared with the new one so that
	 * only changes reach the priority task manager.
	 */
	private var isBuffering = false
	private var allocationUnit = DEFAULT_ALLOCATION_UNIT
	/**
	 * Scaled by the allocation unit: with the defaults, 4 × 15,000 ms × 1000 gives 60,000,000 µs,
	 * and the max bound likewise gives 120,000,000 µs.
	 */
	private var minBufferUs = allocationUnit.toLong() * minBufferMs * 1000L
	private var maxBufferUs = allocationUnit.toLong() * maxBufferMs * 1000L
	private val bufferForPlaybackUs = bufferForPlaybackMs * 1000L
	private val bufferForPlaybackAfterRebufferUs = bufferForPlaybackAfterRebufferMs * 1000L

	companion object {
		/**
		 * Shared by every instance and read by onTracksSelected; setAllocationUnit changes only
		 * the per-instance allocationUnit, never this value.
		 */
		private var DEFAULT_ALLOCATION_UNIT = 4
	}

	override fun onPrepared() {
		resetBuffering( /* resetAllocator= */ true)
	}

	override fun getAllocator(): Allocator {
		return allocator
	}

	override fun onTracksSelected(timeline: Timeline, mediaPeriodId: MediaPeriodId, renderers: Array<Renderer>, trackGroups: TrackGroupArray, trackSelections: Array<ExoTrackSelection>) {
		// Rebuilt on every track selection. Each video renderer multiplies the running sum so far,
		// so order matters: video then audio gives 4 × video + audio bytes, while audio then video
		// gives 4 × (audio + video).
		targetBufferSize = 0
		for (i in renderers.indices) {
			targetBufferSize += getTargetBufferBytes(renderers[i].trackType)

			if (renderers[i].trackType == C.TRACK_TYPE_VIDEO) {
				targetBufferSize *= DEFAULT_ALLOCATION_UNIT
			}
		}

		allocator.setTargetBufferSize(targetBufferSize)
	}

	/**
	 * Returns true while loading should continue. The priority task manager hears only transitions,
	 * never a repeated state.
	 */
	override fun shouldContinueLoading(playbackPositionUs: Long, bufferedDurationUs: Long, playbackSpeed: Float): Boolean {
		val loadState = computeLoadState(bufferedDurationUs, playbackSpeed)
		val wasBuffering = isBuffering
		// A NORMAL state still loads while the allocated bytes are below the byte target.
		isBuffering = (loadState == StateHelper.STATE_LOW
			|| loadState == StateHelper.STATE_NORMAL && allocator.totalBytesAllocated < targetBufferSize )

		if( priorityTaskManager != null && isBuffering != wasBuffering ) {
			if (isBuffering) {
				priorityTaskManager.add(C.PRIORITY_PLAYBACK)
			} else {
				priorityTaskManager.remove(C.PRIORITY_PLAYBACK)
			}
		}
		if (positionListener != null) {
			handler?.post {
				positionListener!!.onPosition(bufferedDurationUs)
			}
		}
		return isBuffering
	}

	/**
	 * Unlike onPrepared and onReleased, stopping keeps the allocator's memory.
	 */
	override fun onStopped() {
		resetBuffering( /* resetAllocator= */ false)
	}

	override fun shouldStartPlayback(timeline: Timeline, mediaPeriodId: MediaPeriodId, bufferedDurationUs: Long, playbackSpeed: Float, rebuffering: Boolean, targetLiveOffsetUs: Long): Boolean {
		// Example: when not rebuffering, the threshold is 2,500,000 µs, so 2,000,000 µs buffered
		// returns false and 2,500,000 returns true. A zero or negative threshold starts playback
		// at once.
		val minBufferDurationUs = if (rebuffering) bufferForPlaybackAfterRebufferUs else bufferForPlaybackUs
		return minBufferDurationUs <= 0 || bufferedDurationUs >= minBufferDurationUs
	}

	override fun onReleased() {
		resetBuffering( /* resetAllocator= */ true)
	}

	private fun resetBuffering(resetAllocator: Boolean) {
		targetBufferSize = 0
		// A stop is sent only if a start was sent, so the task manager gets balanced pairs.
		if( priorityTaskManager != null && isBuffering ) {
			priorityTaskManager.remove(C.PRIORITY_PLAYBACK)
		}
		isBuffering = false
		if( resetAllocator ) {
			allocator.reset()
		}
	}

	interface PositionListener {
		fun onPosition(positionUs: Long)
	}

	private var positionListener: BufferLoadControl.PositionListener? = null
	private var handler: Handler? = null

	fun setAllocationUnit(unit : Int) {
		if (unit <= 0) {
			return
		}

		// Converts the bounds back to per-unit values, then rescales them. For example, 60,000,000
		// µs at unit 4 is 15,000,000, which at unit 2 becomes 30,000,000. The guard above keeps
		// the old unit positive, so this division never divides by zero.
		val minBufferUnit = minBufferUs / allocationUnit
		val maxBufferUnit = maxBufferUs / allocationUnit

		allocationUnit = unit
		minBufferUs = minBufferUnit * allocationUnit
		maxBufferUs = maxBufferUnit * allocationUnit
	}

	// Load states derived from the buffered duration compared with the min and max buffer.
	private object StateHelper {
		const val STATE_HIGH = 0
		const val STATE_NORMAL = 1
		const val STATE_LOW = 2
	}

	// Buffer size in bytes for a renderer's track type.
	private fun getTargetBufferBytes(trackType: Int): Int {
		// Any other track type throws, which makes onTracksSelected fail for that renderer.
		return when (trackType) {
			C.TRACK_TYPE_DEFAULT -> DEFAULT_MUXED_BUFFER_SIZE
			C.TRACK_TYPE_AUDIO -> DEFAULT_AUDIO_BUFFER_SIZE
			C.TRACK_TYPE_VIDEO -> DEFAULT_VIDEO_BUFFER_SIZE
			C.TRACK_TYPE_TEXT, C.TRACK_TYPE_METADATA, C.TRACK_TYPE_CAMERA_MOTION -> DEFAULT_TEXT_BUFFER_SIZE
			else -> throw IllegalStateException()
		}
	}

	private fun computeLoadState(mediaTimeUs: Long, playbackSpeed: Float): Int {
		var minUs = minBufferUs
		var maxUs = maxBufferUs
		// Above normal speed the bounds stretch to media time. At speed 2 with the defaults, min
		// becomes 120,000,000 capped at the unscaled max of 120,000,000, and max becomes
		// 240,000,000.
		if (playbackSpeed > 1) {
			minUs = Math.min(Util.getMediaDurationForPlayoutDuration(minUs, playbackSpeed), maxUs)
			maxUs = Math.max(Util.getMediaDurationForPlayoutDuration(maxUs, playbackSpeed), maxUs)
		}
		return if (mediaTimeUs > maxUs) StateHelper.STATE_HIGH else if (mediaTimeUs < minUs) StateHelper.STATE_LOW else StateHelper.STATE_NORMAL
	}
}
