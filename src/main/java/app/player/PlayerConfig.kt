/*
 * Holds process-wide player settings and, through the SynchronizedLazy companion, one shared
 * player. That player is made on the first get call, which also records the context's cache
 * directory. createPlayer instead builds a new player on each call.
 */
package app.player

import android.content.Context
import java.io.File
import com.google.android.exoplayer2.SeekParameters

class PlayerConfig {
    companion object PlayerConfigCompanion :
        SynchronizedLazy<MediaPlayer2,Context>( { context ->
            PlayerConfig.cacheDir = context.cacheDir
            CastSwitchingPlayer(context.applicationContext)
        }) {
        var cacheDir : File? = null

        var userAgent : String? = null

        var retryCount : Int = 2

        var threadCount : Int = 1

        var autoPlay : Boolean = true

        var bufferCount : Int = 2

        fun createPlayer(
            context: Context,
            handleAudioFocus: Boolean
        ) : MediaPlayer2 {
            // Reads retryCount and threadCount at call time, so set them before calling.
            return CastSwitchingPlayer(context.applicationContext, retryCount, threadCount, handleAudioFocus, true )
        }

        var debug: Boolean = false
        var verbose: Boolean = false

        var sampleRate : Int? = null

        var seekMode : SeekParameters = SeekParameters.NEXT_SYNC
    }
}
