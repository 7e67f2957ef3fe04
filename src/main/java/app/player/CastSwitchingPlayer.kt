/*
 * Wraps a local ExoPlayer and an optional CastPlayer behind MediaPlayer2, and sends every playback
 * command to whichever one is current. One listener object receives both players' events and the
 * cast session changes. It forwards the events to the registered listeners, reduces the player
 * state to a single PlaybackState, starts or stops the position poller and triggers artwork
 * decoding. When a cast session appears or ends, switchTo moves the playlist, position and play
 * state to the other player. The playlist is kept here as MediaData and rebuilt into MediaItems
 * whenever a player needs it. Fade ticks and decoded artwork are posted to the main-thread
 * handler, while bitmaps are decoded on a small thread pool.
 */
package app.player

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import app.media.MediaData
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.cast.framework.CastContext
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors

/**
 * The app's player. It plays the playlist on a local ExoPlayer and moves it to the cast player
 * while a cast session is active.
 *
 * @param retryCount       how often a failed load is retried.
 * @param threadCount      threads that decode the artwork of the playing item.
 * @param handleAudioFocus whether the player takes audio focus and pauses when the output becomes
 *                         noisy (muted banner videos leave it off).
 * @param localOnly        keeps playback on this device even during a cast session.
 */
class CastSwitchingPlayer(
    context: Context,
    retryCount: Int = PlayerConfig.retryCount,
    threadCount: Int = PlayerConfig.threadCount,
    handleAudioFocus: Boolean = true,
    localOnly: Boolean = false
) : MediaPlayer2 {

    /**
     * A main-looper handler, shared with the position poller. Fade ticks and decoded artwork are
     * posted to it, so they reach listeners on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val resources = context.resources
    /**
     * A concurrent queue lets a listener be added or removed while a forEach over the queue is
     * running, for example from inside a callback, without a ConcurrentModificationException.
     */
    private val listeners = ConcurrentLinkedQueue<MediaPlayer2.PlayerEventListener>()
    /**
     * The same queue object is handed to the HTTP source's transfer listener, so providers added
     * later are in the queue it holds.
     */
    private val requestHeaderProviders = ConcurrentLinkedQueue<MediaPlayer2.RequestHeaderProvider>()
    private val positionPoller = PositionPoller(this, handler, listeners)
    /**
     * There is at least one thread even when threadCount is zero or negative: a threadCount of 0
     * becomes 1.
     */
    private val artworkExecutor = Executors.newFixedThreadPool(threadCount.coerceAtLeast(1))

    private val exoPlayer: ExoPlayer = ExoPlayer.Builder(context)
        .setLoadControl(BufferLoadControl())
        .setMediaSourceFactory(
            DefaultMediaSourceFactory(dataSourceFactory(context))
                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(retryCount))
        )
        .setSeekParameters(PlayerConfig.seekMode)
        .setAudioAttributes(AudioAttributes.DEFAULT, handleAudioFocus)
        .setHandleAudioBecomingNoisy(handleAudioFocus)
        .build()

    /**
     * Null when playback is local-only or Play services are missing. Every cast path uses ?. or an
     * identity check, so the rest still works without it.
     */
    private val castPlayer: CastPlayer? =
        if (localOnly || !CastSessionHelper.isPlayServicesAvailable(context)) null
        else CastPlayer(CastContext.getSharedInstance(context))

    /**
     * Every command goes to this player. It starts as the local player and only switchTo changes
     * it.
     */
    private var currentPlayer: Player = exoPlayer
    private var items: List<MediaData> = emptyList()
    private var artworkListener: MediaPlayer2.ArtworkListener? = null
    /**
     * The last state sent to listeners. It starts as UNKNOWN, so the first mapped state other than
     * UNKNOWN is always dispatched.
     */
    private var state = MediaPlayer2.PlaybackState.UNKNOWN
    /**
     * The target volume is kept here so switchTo can give it to the next player, whatever level a
     * running fade had reached.
     */
    private var volume = 1f
    /**
     * The pending fade tick, kept so that cancelFade can remove it from the handler.
     */
    private var fade: Runnable? = null

    /**
     * One object serves as both the Player listener and the cast session listener, so switchTo
     * only has to move it from one player to the other.
     */
    private val events = object : Player.Listener, SessionAvailabilityListener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> listeners.forEach { it.onBuffering() }
                Player.STATE_READY -> listeners.forEach { it.onPlayerReady() }
            }
            // Runs after the per-event callbacks, so listeners hear buffering or ready before the
            // summarized state.
            dispatchState()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // The poller runs only while the player is actually playing, so no position updates
            // are posted during pause or buffering.
            if (isPlaying) positionPoller.start() else positionPoller.stop()
            dispatchState()
        }

        override fun onPlayerError(error: PlaybackException) {
            listeners.forEach { it.onError(error) }
            dispatchState()
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            listeners.forEach { it.onTimelineChanged(timeline.windowCount, reason) }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            listeners.forEach {
                it.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio)
            }
        }

        override fun onRenderedFirstFrame() {
            listeners.forEach { it.onRenderedFirstFrame() }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            listeners.forEach { it.onRepeatModeChanged(repeatMode) }
        }

        override fun onSurfaceSizeChanged(width: Int, height: Int) {
            listeners.forEach { it.onSurfaceSizeChanged(width, height) }
        }

        override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            // Each metadata change decodes the artwork of the item that is playing at that moment.
            loadArtwork(mediaMetadata)
        }

        override fun onCastSessionAvailable() {
            // Nothing happens when there is no cast player.
            castPlayer?.let { switchTo(it) }
        }

        override fun onCastSessionUnavailable() {
            switchTo(exoPlayer)
        }
    }

    init {
        if (PlayerConfig.debug) {
            exoPlayer.addAnalyticsListener(EventLogger())
        }
        exoPlayer.addListener(events)
        castPlayer?.setSessionAvailabilityListener(events)
        // A session that is already running when the player is built is picked up here, so
        // playback starts on the cast player.
        if (castPlayer?.isCastSessionAvailable == true) {
            switchTo(castPlayer)
        }
    }

    /**
     * Local files are read directly; network media goes through the HTTP source with the
     * configured user agent and the providers' headers, and through the cache when a cache
     * directory is set.
     */
    private fun dataSourceFactory(context: Context): DataSource.Factory {
        val http = DefaultHttpDataSource.Factory()
            .setUserAgent(PlayerConfig.userAgent)
            .setTransferListener(HeaderInjectingTransferListener(requestHeaderProviders))
        // Without a cache directory, network reads go straight to the HTTP source.
        val cacheDir = PlayerConfig.cacheDir ?: return DefaultDataSource.Factory(context, http)
        val cached = CacheDataSource.Factory()
            .setCache(cache(cacheDir))
            .setUpstreamDataSourceFactory(http)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        // DefaultDataSource serves file, content and asset URIs itself and passes other schemes,
        // such as http, to the cached factory.
        return DefaultDataSource.Factory(context, cached)
    }

    override fun play() {
        // A player left idle by reset, an error or a switch needs prepare before play has any
        // effect.
        if (currentPlayer.playbackState == Player.STATE_IDLE) {
            currentPlayer.prepare()
        }
        currentPlayer.play()
    }

    override fun pause() {
        currentPlayer.pause()
    }

    /**
     * Stops playback and empties the playlist.
     */
    override fun reset() {
        // The fade is cancelled first, so its next tick cannot change the volume after the stop.
        cancelFade()
        currentPlayer.stop()
        currentPlayer.clearMediaItems()
        items = emptyList()
    }

    override fun release() {
        cancelFade()
        positionPoller.stop()
        // Removed from the current player only. switchTo has already detached it from any earlier
        // player, and it starts on the local player only.
        currentPlayer.removeListener(events)
        castPlayer?.setSessionAvailabilityListener(null)
        castPlayer?.release()
        exoPlayer.release()
        artworkExecutor.shutdownNow()
        // The artwork listener is told last, so it clears any artwork it shows.
        artworkListener?.onArtworkCleared()
    }

    override val isPlaying: Boolean
        get() = currentPlayer.isPlaying

    override val isLoading: Boolean
        get() = currentPlayer.isLoading

    override val duration: Long
        get() = currentPlayer.duration

    override val currentPosition: Long
        get() = currentPlayer.currentPosition

    /**
     * Without an index the list starts at its first item (in shuffle order when shuffled).
     * Playback starts at once when PlayerConfig.autoPlay is set.
     */
    override fun setPlaylist(playlist: List<MediaData>, index: Int?, startPosition: Long, shuffle: Boolean) {
        // A copy, so later changes to the caller's list cannot make items differ from the player's
        // media items.
        items = playlist.toList()
        val player = currentPlayer
        player.shuffleModeEnabled = shuffle
        if (index == null) {
            // resetPosition is true, so the player starts at its default item and position, and
            // startPosition is not used.
            player.setMediaItems(mediaItems(), true)
        } else {
            player.setMediaItems(mediaItems(), index, startPosition)
        }
        // Prepared at once, so buffering starts even when autoPlay is off.
        player.prepare()
        player.playWhenReady = PlayerConfig.autoPlay
    }

    override val playlist: List<MediaData>
        get() = items

    override fun seekTo(position: Long) {
        currentPlayer.seekTo(position)
    }

    override fun setRepeatMode(repeatMode: MediaPlayer2.RepeatMode) {
        currentPlayer.repeatMode = when (repeatMode) {
            MediaPlayer2.RepeatMode.ALL -> Player.REPEAT_MODE_ALL
            MediaPlayer2.RepeatMode.ONE -> Player.REPEAT_MODE_ONE
            MediaPlayer2.RepeatMode.OFF -> Player.REPEAT_MODE_OFF
        }
    }

    override fun addListener(listener: MediaPlayer2.PlayerEventListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: MediaPlayer2.PlayerEventListener) {
        listeners.remove(listener)
    }

    /**
     * Without fadeIn the volume is set at once. With it the volume rises from silence to
     * [volume] in even steps over [durationMs]; fadeStart runs first and fadeEnd once the volume
     * is reached. A new call stops a fade still running.
     */
    override fun setVolume(volume: Float, fadeIn: Boolean, durationMs: Long, fadeStart: (() -> Unit)?, fadeEnd: (() -> Unit)?) {
        cancelFade()
        this.volume = volume
        // A zero or negative duration acts like no fade and sets the volume directly.
        if (!fadeIn || durationMs <= 0) {
            currentPlayer.volume = volume
            return
        }
        // For example, 1000 ms gives 10 steps of 100 ms and 250 ms gives 2 steps of 125 ms. 50 ms
        // gives 0 steps, which becomes 1 step of 50 ms.
        val steps = (durationMs / FADE_STEP_MS).coerceAtLeast(1L)
        val stepMs = durationMs / steps
        currentPlayer.volume = 0f
        fadeStart?.invoke()
        val tick = object : Runnable {
            private var step = 0L

            // A linear ramp: with a target of 0.8 and 4 steps, the ticks set 0.2, 0.4, 0.6 and
            // 0.8, so the last tick reaches the target exactly.
            override fun run() {
                step++
                currentPlayer.volume = volume * step / steps
                // The tick reposts itself until the last step. Then it clears fade, so cancelFade
                // finds nothing left to remove.
                if (step < steps) {
                    handler.postDelayed(this, stepMs)
                } else {
                    fade = null
                    fadeEnd?.invoke()
                }
            }
        }
        // Stored before posting, so a call that arrives before the first tick can still cancel it.
        fade = tick
        handler.postDelayed(tick, stepMs)
    }

    private fun cancelFade() {
        fade?.let { handler.removeCallbacks(it) }
        fade = null
    }

    override fun setAudioSessionId(audioSessionId: Int) {
        // Set on the local player even while casting, because only ExoPlayer has this setter.
        exoPlayer.setAudioSessionId(audioSessionId)
    }

    /**
     * The listener hears at once which player is in use, so a view can bind to it.
     */
    override fun setArtworkListener(listener: MediaPlayer2.ArtworkListener) {
        artworkListener = listener
        // Compared by identity. When castPlayer is null this is false, because currentPlayer is
        // never null.
        listener.onCastingChanged(currentPlayer === castPlayer, currentPlayer)
    }

    /**
     * Each MediaData becomes a MediaItem. Its id becomes the media id as a string, and its title
     * goes into the item's metadata.
     */
    private fun mediaItems(): List<MediaItem> = items.map {
        MediaItem.Builder()
            .setMediaId(it.id.toString())
            .setUri(it.uri)
            .setMimeType(it.mimeType)
            .setMediaMetadata(MediaMetadata.Builder().setTitle(it.title).build())
            .build()
    }

    /**
     * Listeners hear a state only when it differs from the last one they heard.
     */
    private fun dispatchState() {
        val player = currentPlayer
        val newState = when (player.playbackState) {
            // IDLE with a stored error means playback failed and maps to ERROR; otherwise it maps
            // to plain IDLE, as after reset.
            Player.STATE_IDLE ->
                if (player.playerError != null) MediaPlayer2.PlaybackState.ERROR else MediaPlayer2.PlaybackState.IDLE
            Player.STATE_BUFFERING -> MediaPlayer2.PlaybackState.BUFFERING
            // READY is split on isPlaying: a ready player that is not playing counts as PAUSED.
            Player.STATE_READY ->
                if (player.isPlaying) MediaPlayer2.PlaybackState.PLAYING else MediaPlayer2.PlaybackState.PAUSED
            Player.STATE_ENDED -> MediaPlayer2.PlaybackState.ENDED
            else -> MediaPlayer2.PlaybackState.UNKNOWN
        }
        // Several events call this in turn, so the comparison stops the same state from reaching
        // listeners twice.
        if (newState != state) {
            state = newState
            listeners.forEach { it.onPlaybackStateChanged(newState) }
        }
    }

    /**
     * The artwork bytes of the playing item are decoded off the main thread; the listener gets
     * null when the item has none.
     */
    private fun loadArtwork(metadata: MediaMetadata) {
        // Nothing is decoded until setArtworkListener has been called.
        val listener = artworkListener ?: return
        // The player and the item are captured now, so the result names the item that was current
        // when the metadata changed, even if playback has moved on.
        val player = currentPlayer
        // An index outside the list, for example after reset, skips the update.
        val media = items.getOrNull(player.currentMediaItemIndex) ?: return
        val data = metadata.artworkData
        artworkExecutor.execute {
            // For bytes that cannot be decoded the bitmap is null, and the listener gets null, the
            // same as for an item without artwork.
            val bitmap = data?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            val drawable = bitmap?.let { BitmapDrawable(resources, it) }
            // Posted back to the main handler, so the listener runs on the main thread.
            handler.post { listener.onArtworkChanged(player, media, drawable) }
        }
    }

    /**
     * The playlist, item, position, play state, repeat mode and volume move to the new player.
     */
    private fun switchTo(next: Player) {
        val previous = currentPlayer
        if (previous === next) {
            return
        }
        // Read before stop and clear, because those reset the index and position.
        val index = previous.currentMediaItemIndex
        val position = previous.currentPosition
        val playWhenReady = previous.playWhenReady
        // The listener is removed first, so stopping and clearing the old player sends no events
        // to listeners.
        previous.removeListener(events)
        previous.stop()
        previous.clearMediaItems()

        currentPlayer = next
        next.addListener(events)
        next.repeatMode = previous.repeatMode
        // The stored target volume is used, not the old player's current level, so a half-finished
        // fade ends at its target.
        next.volume = volume
        // With an empty playlist the new player stays idle, and play will prepare it later.
        if (items.isNotEmpty()) {
            next.setMediaItems(mediaItems(), index, position)
            next.playWhenReady = playWhenReady
            next.prepare()
        }
        artworkListener?.onCastingChanged(next === castPlayer, next)
        // The new player's state is reported right away rather than waiting for its first event.
        dispatchState()
    }

    companion object {
        private const val FADE_STEP_MS = 100L
        /**
         * 100 × 1024 × 1024 = 104,857,600 bytes. The evictor drops the least recently used content
         * beyond that size.
         */
        private const val CACHE_BYTES = 100L * 1024 * 1024

        /**
         * Shared by all players in the process and keyed by the configured directory.
         */
        private val caches = HashMap<File, Cache>()

        /**
         * One cache per directory: a directory can be opened by one cache only.
         */
        @Synchronized
        private fun cache(dir: File): Cache = caches.getOrPut(dir) {
            // Media is stored in a "media" subfolder of the configured directory.
            SimpleCache(File(dir, "media"), LeastRecentlyUsedCacheEvictor(CACHE_BYTES))
        }
    }
}
