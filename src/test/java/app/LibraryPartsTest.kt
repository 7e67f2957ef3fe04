/*
 * Checks library classes bundled with the app: Glide-style Options and Option cache keys,
 * MultiTransformation's order and recycling, the http2 Settings defaults and merge,
 * StreamHandler.NONE, null-first comparators, the image header parser utilities with a parser that
 * consumes input, the ClassNames constants and the MaterialDialog check box prompt. The two digest
 * helpers compute SHA-256 either from a Key's updateDiskCacheKey or from raw byte parts, so a
 * key's cache digest can be compared with bytes built by hand.
 */
package app

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog.getCheckBoxPrompt
import app.naming.ClassNames
import app.option.MultiTransformation
import app.option.Option
import app.option.Options
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParserUtils
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder
import com.bumptech.glide.load.resource.gif.StreamGifDecoder
import http2.Settings
import http2.StreamHandler
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import util.comparison.compareNullsFirst
import util.comparison.naturalOrder
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {

    /**
     * The key writes itself into a fresh SHA-256 digest, and the result is returned.
     */
    private fun digest(key: Key): ByteArray =
        MessageDigest.getInstance("SHA-256").also { key.updateDiskCacheKey(it) }.digest()

    /**
     * Feeds each part in order into one SHA-256 digest.
     */
    private fun digest(vararg parts: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-256").also { d -> parts.forEach { d.update(it) } }.digest()

    @Test
    fun optionsKeepValuesDefaultsAndCacheKeys() {
        // Writes the key bytes and then the value as a single byte, so an option "disk" holding 3
        // hashes as the bytes of "disk" followed by 3.
        val updater = Option.CacheKeyUpdater<Int> { keyBytes, value, digest ->
            digest.update(keyBytes)
            digest.update(value.toByte())
        }
        val disk = Option.of("disk", 1, updater)
        val memory = Option.memory("memory", 7)
        val options = Options()
        // An unset memory option reads as its default, 7.
        assertEquals(7, options.get(memory))
        // Setting null is kept as a value, so memory then reads null rather than 7. A second
        // Option named "disk" replaces the first one's value, so options are keyed by name and
        // disk reads 3.
        options.set(memory, null).set(disk, 2).set(Option.of("disk", 9, updater), 3)
        assertNull(options.get(memory))
        assertEquals(3, options.get(disk))
        // Only the disk option adds to the digest; the memory option adds nothing.
        assertArrayEquals(digest("disk".toByteArray(), byteArrayOf(3)), digest(options))

        val copy = Options()
        // putAll copies every value, so the copy is equal and has the same hash code.
        copy.putAll(options)
        assertEquals(options, copy)
        assertEquals(options.hashCode(), copy.hashCode())
    }

    /**
     * Records whether it was recycled, so the test can tell which results the chain released.
     */
    private class Res(val value: String) : Resource<String> {
        var recycled = false
        override fun getResourceClass() = String::class.java
        override fun get() = value
        override fun getSize() = 1
        override fun recycle() {
            recycled = true
        }
    }

    /**
     * Each transform returns a new resource with the suffix appended and stores it in made for
     * later checks.
     */
    private class Append(val suffix: String) : Transformation<String> {
        val made = ArrayList<Res>()
        override fun transform(context: Context, resource: Resource<String>, width: Int, height: Int): Resource<String> =
            Res(resource.get() + suffix).also { made.add(it) }
        override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(suffix.toByteArray())
    }

    /**
     * Returns its input unchanged and adds nothing to the cache key.
     */
    private object Same : Transformation<String> {
        override fun transform(context: Context, resource: Resource<String>, width: Int, height: Int) = resource
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {}
    }

    @Test
    fun multiTransformationRunsInOrderAndRecyclesOnlyIntermediates() {
        val a = Append("a")
        val b = Append("b")
        val input = Res("")
        // The chain runs "" → "a" → "ab", and Same hands "ab" back as the result.
        val result = MultiTransformation(a, b, Same).transform(RuntimeEnvironment.getApplication(), input, 1, 1) as Res
        assertEquals("ab", result.get())
        // The intermediate "a" is recycled.
        assertTrue(a.made[0].recycled)
        // Neither the caller's input nor the final result is recycled, even though Same returned
        // the resource it was given.
        assertFalse(input.recycled || result.recycled)
        // The chain's key is the keys in order, so (a, b) hashes like "ab" and (b, a) hashes
        // differently.
        assertArrayEquals(digest("ab".toByteArray()), digest(MultiTransformation(a, b)))
        assertFalse(digest(MultiTransformation(a, b)).contentEquals(digest(MultiTransformation(b, a))))
        // An empty chain is rejected.
        assertThrows(IllegalArgumentException::class.java) { MultiTransformation<String>() }
    }

    @Test
    fun http2SettingsDefaultLimitsAndMerge() {
        val settings = Settings()
        // When unset: max concurrent streams reads Int.MAX_VALUE, initial window 65535 and header
        // table size -1, and getMaxFrameSize returns the default passed to it.
        assertEquals(Int.MAX_VALUE, settings.getMaxConcurrentStreams())
        assertEquals(65535, settings.getInitialWindowSize())
        assertEquals(-1, settings.getHeaderTableSize())
        assertEquals(16384, settings.getMaxFrameSize(16384))
        // In this class id 4 is max concurrent streams and id 7 is the initial window size, as the
        // merge checks below show. Id 12 is out of range, so it is not stored and reading it
        // throws; size() counts only the 2 stored ids.
        settings[4] = 100
        settings[7] = 1000
        settings[12] = 5
        assertEquals(2, settings.size())
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { settings[12] }

        val other = Settings()
        other[4] = 50
        other[5] = 32768
        // The merge copies every id set in other: 4 becomes 50 and 5 sets the max frame size to
        // 32768. Id 7 is not set in other, so it keeps 1000, leaving 3 ids set.
        settings merge other
        assertEquals(50, settings.getMaxConcurrentStreams())
        assertEquals(32768, settings.getMaxFrameSize(16384))
        assertEquals(1000, settings.getInitialWindowSize())
        assertEquals(3, settings.size())
    }

    @Test
    fun noOpStreamHandlerConsumesTheDataBytes() {
        val source = Buffer().writeUtf8("abcdef")
        // With stream id 1 and a byte count of 3, the handler skips 3 bytes and returns true,
        // leaving "def" in the source.
        assertTrue(StreamHandler.NONE.data(1, source, 3, false))
        assertEquals("def", source.readUtf8())
    }

    @Test
    fun comparisonsPutNullFirstAndReverse() {
        assertTrue(compareNullsFirst(null, "a") < 0)
        assertTrue(compareNullsFirst("a", null) > 0)
        assertEquals(0, compareNullsFirst<String>(null, null))
        assertTrue(compareNullsFirst("a", "b") < 0)
        assertEquals(listOf(1, 2, 3), listOf(3, 1, 2).sortedWith(naturalOrder()))
        assertEquals(listOf(3, 2, 1), listOf(3, 1, 2).sortedWith(naturalOrder<Int>().reversed()))
        // Reversing twice gives back the same natural-order instance.
        assertSame(naturalOrder<Int>(), naturalOrder<Int>().reversed().reversed())
    }

    /** Reads a few bytes and knows nothing, so the next parser only works if the source is rewound. */
    private object Greedy : ImageHeaderParser {
        /**
         * Each method moves the stream or buffer 4 bytes forward and reports nothing useful, so
         * the next parser reads correctly only if the source is rewound first.
         */
        override fun getType(`is`: InputStream) = ImageHeaderParser.ImageType.UNKNOWN.also { `is`.skip(4) }
        override fun getType(byteBuffer: ByteBuffer) = ImageHeaderParser.ImageType.UNKNOWN.also { byteBuffer.position(4) }
        override fun getOrientation(`is`: InputStream, byteArrayPool: ArrayPool) = -1.also { `is`.skip(4) }
        override fun getOrientation(byteBuffer: ByteBuffer, byteArrayPool: ArrayPool) = -1.also { byteBuffer.position(4) }
    }

    /**
     * Only read() is overridden, so markSupported keeps InputStream's false, and the utilities
     * cannot use the stream's own mark to rewind.
     */
    private class Unmarkable(bytes: ByteArray) : InputStream() {
        private val data = ByteArrayInputStream(bytes)
        override fun read() = data.read()
    }

    /**
     * toByte keeps the low 8 bits, so values such as 0xFF fit in a byte.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun imageHeaderParsersSeeTheSourceFromItsStart() {
        val parsers = listOf(Greedy, DefaultImageHeaderParser())
        val pool = LruArrayPool()
        // The GIF signature followed by 20 zero bytes.
        val gif = "GIF89a".toByteArray() + ByteArray(20)
        // JPEG whose EXIF segment holds orientation 6.
        val exif = bytes(0xFF, 0xD8, 0xFF, 0xE1, 0x00, 0x22) + "Exif".toByteArray() +
            bytes(0, 0, 'M'.code, 'M'.code, 0, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0)

        // Greedy runs first and consumes 4 bytes, yet the default parser still finds GIF and
        // orientation 6, so the utilities rewind the stream between parsers.
        assertEquals(ImageHeaderParser.ImageType.GIF, ImageHeaderParserUtils.getType(parsers, Unmarkable(gif), pool))
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, Unmarkable(exif), pool))
        val buffer = ByteBuffer.wrap(gif)
        assertEquals(ImageHeaderParser.ImageType.GIF, ImageHeaderParserUtils.getType(parsers, buffer))
        // The buffer's position is back at 0 after detection.
        assertEquals(0, buffer.position())
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, ByteBuffer.wrap(exif), pool))

        // Glide's own decoders call this class by Glide's names.
        val app = RuntimeEnvironment.getApplication()
        // The parser list includes Greedy, so the decoder goes through the same rewinding
        // utilities.
        val gifDecoder = StreamGifDecoder(parsers, ByteBufferGifDecoder(app, parsers, BitmapPoolAdapter(), pool), pool)
        // The GIF bytes are recognised as a stream the decoder handles.
        assertTrue(gifDecoder.handles(ByteArrayInputStream(gif), com.bumptech.glide.load.Options()))
    }

    @Test
    fun classNamesAndCheckBoxPrompt() {
        assertEquals("app.config.PrimaryConfig", ClassNames.firstClassName)
        assertEquals("app.config.SecondaryConfig", ClassNames.secondClassName)

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = MaterialDialog(activity)
        // The prompt is the check box held by the dialog's buttons layout. Without that layout,
        // the call throws IllegalStateException.
        assertSame(dialog.view.buttonsLayout!!.checkBoxPrompt, dialog.getCheckBoxPrompt())
        dialog.view.buttonsLayout = null
        assertThrows(IllegalStateException::class.java) { dialog.getCheckBoxPrompt() }
    }
}
