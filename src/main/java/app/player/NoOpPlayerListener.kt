/*
 * Gives empty bodies for most PlayerEventListener callbacks so that subclasses override only what
 * they need. onPlaybackStateChanged and isBuffering stay abstract and must still be implemented.
 */
package app.player

@Suppress("unused")
abstract class NoOpPlayerListener : MediaPlayer2.PlayerEventListener {
    override fun onError(error: Throwable) = Unit
    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) = Unit
    override fun onRenderedFirstFrame() = Unit
    override fun onPositionChanged(positionMs: Long, durationMs: Long) = Unit
    override fun onPlayerReady() = Unit
    override fun onSurfaceSizeChanged(width: Int, height: Int) = Unit
    override fun onTimelineChanged(timelineType: Int, reason: Int) = Unit
    override fun onRepeatModeChanged(repeatMode: Int) = Unit
    override fun onBuffering() = Unit

    private var enabled = true
}
