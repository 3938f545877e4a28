/*
 * Runs task 4 on small temporary font files and checks whether the loader delivers the Emji
 * metadata or fails. After every run it checks that the callback was cleared.
 */
import android.net.Uri
import emoji.EmojiMetadataRepo
import fontloader.EmojiFontLoader
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class EmojiFontJobTest {
    private var loaded: EmojiMetadataRepo? = null
    private var failure: Throwable? = null

    /** An OpenType file whose one table, `meta`, maps the bytes 1, 2, 3 under [tag]. */
    private fun font(tag: Int) = File.createTempFile("font", ".ttf").apply {
        // A 59-byte file. A 12-byte header with table count 1, then one meta record at offset 28
        // with length 31. The meta table holds version 1, flags, reserved and one map whose tag,
        // offset 28 and length 3 point at bytes 56 to 58.
        val bytes = ByteBuffer.allocate(59).putInt(0x10000).putShort(1).putShort(0).putInt(0)
            .putInt(0x6D657461).putInt(0).putInt(28).putInt(31)
            .putInt(1).putInt(0).putInt(0).putInt(1).putInt(tag).putInt(28).putInt(3).put(byteArrayOf(1, 2, 3))
        writeBytes(bytes.array())
    }

    private fun load(file: File) {
        val loader = EmojiFontLoader(context, Uri.fromFile(file))
        loader.callback = object : EmojiFontLoader.Callback {
            override fun onLoaded(repo: EmojiMetadataRepo) { loaded = repo }
            override fun onFailed(throwable: Throwable) { failure = throwable }
        }
        dispatch(4, loader)
        // The callback is null whether the load worked or failed, so finish runs in both cases.
        assertNull(loader.callback)
    }

    @Test
    fun task4LoadsEmojiMetadata() {
        load(font(0x456D6A69))
        assertArrayEquals(byteArrayOf(1, 2, 3), loaded!!.metadata)
        assertNull(failure)
    }

    @Test
    fun task4FailsOnMissingFileOrFontWithoutEmji() {
        // A missing file makes fetchFonts give the not-found code, which appears in the failure
        // message.
        load(File("/nonexistent/font.ttf"))
        assertEquals("fetchFonts result is not OK. (1)", failure!!.message)
        // A readable font without an Emji map fails with the IOException from BufferUtils; failure
        // is overwritten, and loaded stays null after both runs.
        load(font(0x41424344))
        assertEquals(IOException::class.java, failure!!.javaClass)
        assertNull(loaded)
    }
}
