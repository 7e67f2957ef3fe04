/*
 * A StyledPlayerView that plays one video, muted and looping. The player is created on the first
 * setVideo call, and its playlist is set to a single item built from an http(s) URL or a local
 * path. It is released when the view leaves the window. Before setVideo or after release, every
 * control method does nothing, because each one calls the nullable player with ?.
 */
package com.code.app.easybanner.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.MimeTypeMap
import app.player.ArtworkViewBinder
import app.player.MediaPlayer2
import app.player.PlayerConfig
import app.media.MediaData
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import java.io.File

class BannerPlayerView(
    context: Context,
    attrs: AttributeSet?
) : StyledPlayerView(context, attrs) {

    /**
     * Null until setVideo calls initPlayer, and null again after release.
     */
    private var player: MediaPlayer2? = null

    private fun initPlayer() {
        val appContext = context.applicationContext
        player = PlayerConfig.createPlayer(appContext, false)
        player?.apply {
            // Repeat-one loops the single playlist item.
            setRepeatMode(MediaPlayer2.RepeatMode.ONE)
        }
        player?.setArtworkListener(ArtworkViewBinder(this))
        // Volume 0 keeps the banner muted.
        player?.setVolume(0f)
    }

    fun release() {
        player?.release()
        // Clearing the reference makes the next setVideo build a new player.
        player = null
    }

    fun startPlayer() {
        player?.play()
    }

    fun pausePlayer() {
        player?.pause()
    }

    fun stopPlayer() {
        // Unlike release, this keeps the player reference, so setVideo reuses it.
        player?.reset()
    }

    fun rewindPlayer() {
        player?.seekTo(0)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After being re-attached, the view needs another setVideo before it plays.
        release()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Skips player setup in the layout editor preview.
        if (isInEditMode) {
            return
        }

        // Resize mode 4 zooms the video to fill the view
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        controllerAutoShow = false
        // The controller never appears by itself, and it hides after 3000 ms once shown.
        controllerShowTimeoutMs = 3000
        useArtwork = true
    }

    fun setScaleType(scaleType: Int) {
        // Scale type 1 fits the video (resize mode 0), anything else zooms it (resize mode 4)
        when (scaleType) {
            1 -> resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            else -> resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        }
    }

    fun setVideo(url: String) {
        if (player == null) {
            initPlayer()
        }

        // The "http" prefix also matches https.
        if (url.startsWith("http")) {
            val videoUri: Uri = Uri.parse(url)
            val urlPath = videoUri.path
            // The path "/v/clip.webm" gives the name "clip.webm" and the extension "webm". A name
            // without a dot, such as "clip", is returned whole, so the MIME lookup fails and falls
            // back to video/mp4.
            val name = urlPath?.substringAfterLast("/")
            var ext = name?.substringAfterLast(".")
            if (urlPath == null || name == null || ext == null) {
                ext = ""
            }
            player?.setPlaylist(
                arrayOf(
                    MediaData(
                        0,
                        "",
                        videoUri,
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "video/mp4"
                    )
                ).toList()
            )
        } else {
            val filePath = url.replace("file://", "")
            val file = File(filePath)
            player?.setPlaylist(
                arrayOf(
                    MediaData(
                        0,
                        "",
                        Uri.fromFile(file),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "video/mp4"
                    )
                ).toList()
            )
        }
        player?.setAudioSessionId(0)
    }
}
