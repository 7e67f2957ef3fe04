package app.player

import android.net.Uri
import android.os.Looper
import app.media.MediaData
import org.robolectric.Shadows.shadowOf
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Writes a mono 16-bit PCM WAV of [millis] ms of a quiet tone and returns it as a playlist item.
 */
fun wavMedia(dir: File, name: String, millis: Int): MediaData {
    val sampleRate = 8000
    val samples = sampleRate * millis / 1000
    val file = File(dir, name)
    DataOutputStream(FileOutputStream(file)).use { out ->
        fun int(v: Int) = out.writeInt(Integer.reverseBytes(v))
        fun short(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
        out.writeBytes("RIFF"); int(36 + samples * 2); out.writeBytes("WAVE")
        out.writeBytes("fmt "); int(16); short(1); short(1); int(sampleRate); int(sampleRate * 2); short(2); short(16)
        out.writeBytes("data"); int(samples * 2)
        for (i in 0 until samples) short(((i % 40) - 20) * 50)
    }
    return MediaData(0, name, Uri.fromFile(file), "audio/wav")
}

/**
 * Runs the main looper, moving the clock on in small steps, until [condition] holds. ExoPlayer's
 * own threads go on in real time meanwhile.
 */
fun runMainUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(2)
    }
}
