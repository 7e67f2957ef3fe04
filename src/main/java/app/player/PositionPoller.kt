/*
 * Reports playback position and duration to every listener about every 300 ms. A Timer task posts
 * each report onto the handler, so listeners run on the handler's thread. start and stop are
 * synchronized, and start does nothing while a timer exists.
 */
package app.player

import android.os.Handler
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue

class PositionPoller(
	mediaPlayer: MediaPlayer2,
	private val handler: Handler,
	private val listeners : ConcurrentLinkedQueue<MediaPlayer2.PlayerEventListener>
) {

	private var mediaPlayer: MediaPlayer2? = mediaPlayer
	private var timer : Timer? = null

	val isRunning : Boolean
		get() = timer != null

	@Synchronized
	fun start() {
		var t = timer
		if( t == null ) {
			t = Timer()
			timer = t
			t.scheduleAtFixedRate(PollTask(), 0, 300L)
		}
	}

	@Synchronized
	fun stop() {
		val t = timer
		if( t != null ) {
			// A cancelled Timer cannot be rescheduled, so the next start creates a new one.
			t.cancel()
		}
		timer = null
	}

	private inner class PollTask : TimerTask() {

		private fun notifyPositionListeners() {
			val currentMediaPlayer = mediaPlayer
			if( currentMediaPlayer != null ) {
				for (l in listeners) {
					l.onPositionChanged(currentMediaPlayer.currentPosition, currentMediaPlayer.duration)
				}
			}
		}

		override fun run() {
			handler.post {
				notifyPositionListeners()
			}
		}
	}

	companion object {
	}
}
