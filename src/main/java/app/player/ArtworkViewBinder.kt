package app.player

import android.graphics.drawable.Drawable
import android.view.View
import app.media.MediaData
import com.google.android.exoplayer2.ui.b0_2
import com.google.android.exoplayer2.ui.d_2
import p6.x2_2

open class ArtworkViewBinder(
    private val playerView: b0_2? = null,
    private val controlView: d_2? = null,
) : MediaPlayer2.ArtworkListener {

    private var castActive = false
    /**
     * During casting the local view is hidden and the control view drives currentPlayer. Otherwise
     * the local view is shown and bound to it.
     */
    override fun onCastingChanged(castActive: Boolean, currentPlayer: x2_2) {
        this.castActive = castActive
        if( !castActive ) {
            playerView?.visibility = View.VISIBLE
            controlView?.f()
            playerView?.setPlayer(currentPlayer)
        } else {
            playerView?.visibility = View.GONE
            controlView?.n()
            controlView?.setPlayer(currentPlayer)
        }
    }

    override fun onArtworkChanged(currentPlayer: x2_2, media: MediaData, drawable: Drawable?) {
        // A null drawable leaves the previous artwork in place.
        if( drawable != null ) {
            playerView?.setDefaultArtwork(drawable)
        }
    }

    override fun onArtworkCleared() {
        // Both views are detached from their player.
        playerView?.setPlayer(null)
        controlView?.setPlayer(null)
    }
}
