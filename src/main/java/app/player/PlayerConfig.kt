package app.player

import android.content.Context
import java.io.File
import p6.l3_2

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

        // Builds a new player each call, reading retryCount and threadCount as they are now.
        fun createPlayer(
            context: Context,
            inputPort: Boolean
        ) : MediaPlayer2 {
            return CastSwitchingPlayer(context.applicationContext, retryCount, threadCount, inputPort, true )
        }

        var debug: Boolean = false
        var verbose: Boolean = false

        var sampleRate : Int? = null

        var seekMode : l3_2 = l3_2.d
    }
}
