/*
 * Switches between a full player view for local playback and a separate control view while
 * casting, handing whichever view is active the current player. New artwork updates only the
 * player view. Clearing detaches both views from any player.
 */
package app.player

import android.graphics.drawable.Drawable
import android.view.View
import app.media.MediaData
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView

open class ArtworkViewBinder(
    private val playerView: StyledPlayerView? = null,
    private val controlView: PlayerControlView? = null,
) : MediaPlayer2.ArtworkListener {

    private var castActive = false
    override fun onCastingChanged(castActive: Boolean, currentPlayer: Player) {
        this.castActive = castActive
        if( !castActive ) {
            playerView?.visibility = View.VISIBLE
            controlView?.hide()
            playerView?.setPlayer(currentPlayer)
        } else {
            playerView?.visibility = View.GONE
            controlView?.show()
            controlView?.setPlayer(currentPlayer)
        }
    }

    override fun onArtworkChanged(currentPlayer: Player, media: MediaData, drawable: Drawable?) {
        // A null drawable leaves the previous default artwork in place.
        if( drawable != null ) {
            playerView?.setDefaultArtwork(drawable)
        }
    }

    override fun onArtworkCleared() {
        playerView?.setPlayer(null)
        controlView?.setPlayer(null)
    }
}
