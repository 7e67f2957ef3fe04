package app.player

import android.graphics.drawable.Drawable
import android.net.Uri
import app.media.MediaData
import com.google.android.exoplayer2.Player

/**
 * Interface with definitions all players will share and implement.
 */
@Suppress("unused")
interface MediaPlayer2 {

	fun play()
	fun pause()
	fun reset()
	fun release()
	val isPlaying: Boolean
	val isLoading: Boolean
	val duration: Long
	val currentPosition: Long

	/**
	 * Sets the media items to play.
	 *
	 * @param playlist        media items to play.
	 * @param index           index of the item to start with.
	 * @param startPosition   position to start from.
	 * @param shuffle         whether the list is shuffled.
	 */
	fun setPlaylist(
		playlist: List<MediaData>,
		index: Int? = null,
		startPosition: Long = Long.MIN_VALUE + 1,
		shuffle: Boolean = false
	)
	/**
	 * Order matches the list passed to setPlaylist.
	 */
	val playlist: List<MediaData>

	fun seekTo(position: Long)

	enum class RepeatMode {
		ALL, ONE, OFF
	}

	fun setRepeatMode(repeatMode: RepeatMode)

	@Suppress("PROPERTY_HIDES_JAVA_FIELD")
	enum class PlaybackState {
		UNKNOWN,
		IDLE,
		BUFFERING,
		PLAYING,
		PAUSED,
		ENDED,
		ERROR
	}

	interface PlayerEventListener {
		fun onPlaybackStateChanged(state: PlaybackState)
		fun onPositionChanged(positionMs: Long, durationMs: Long)
		fun onTimelineChanged(timelineType: Int, reason: Int)
		fun onBuffering()
		fun onError(error: Throwable)
		fun isBuffering(): Boolean
		fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float)
		fun onRenderedFirstFrame()
		fun onRepeatModeChanged(repeatMode: Int)
		fun onPlayerReady()
		fun onSurfaceSizeChanged(width: Int, height: Int)
	}

	fun addListener( listener: PlayerEventListener )

	fun removeListener( listener: PlayerEventListener )

	/**
	 * fadeStart and fadeEnd are optional callbacks. The fade lasts 2500 ms unless durationMs says
	 * otherwise.
	 */
	fun setVolume(
		volume: Float,
		fadeIn: Boolean = false,
		durationMs: Long = 2500,
		fadeStart: (() -> Unit)? = null,
		fadeEnd: (() -> Unit)? = null
	)

	fun setAudioSessionId(audioSessionId: Int)

	interface RequestHeaderProvider {
		// Return null to add no headers for this uri.
		fun getRequestHeaders(uri: Uri): Map<String, String>?
	}

	interface ArtworkListener {
		fun onCastingChanged(castActive: Boolean, currentPlayer: Player)
		/**
		 * drawable may be null. ArtworkViewBinder then keeps the artwork it already shows.
		 */
		fun onArtworkChanged(currentPlayer: Player, media: MediaData, drawable: Drawable?)
		fun onArtworkCleared()
	}

	fun setArtworkListener(listener: ArtworkListener)
}
