/*
 * Pulls the emoji metadata out of an OpenType font held in a ByteBuffer, and offers a helper that
 * throws.
 */
package util

import java.io.IOException
import java.nio.ByteBuffer

object BufferUtils {
    private const val META_TAG = 0x6D657461 // "meta"
    private const val EMOJI_TAG = 0x456D6A69 // "Emji"

    /** The data that the font's `meta` table maps under `Emji`. */
    fun readMetadata(buffer: ByteBuffer): ByteArray {
        // Reads the unsigned 16-bit table count at offset 4. Table records start at 12, each 16
        // bytes long, with the tag first and the table's offset at +8.
        val tableCount = buffer.getShort(4).toInt() and 0xffff
        for (table in 0 until tableCount) {
            val record = 12 + 16 * table
            if (buffer.getInt(record) != META_TAG) continue
            val meta = buffer.getInt(record + 8)
            // The meta table keeps its data-map count at +12, with 12-byte maps from +16: tag,
            // data offset from the table's start, and length.
            for (map in 0 until buffer.getInt(meta + 12)) {
                val entry = meta + 16 + 12 * map
                if (buffer.getInt(entry) == EMOJI_TAG) {
                    val start = meta + buffer.getInt(entry + 4)
                    // In EmojiFontJobTest's font, meta is at 28 and the map holds offset 28 and
                    // length 3, so bytes 56 to 58 are copied. Absolute gets leave the buffer's
                    // position unchanged.
                    return ByteArray(buffer.getInt(entry + 8)) { buffer.get(start + it) }
                }
            }
        }
        // Reached when there is no meta table or none of its maps is tagged Emji.
        throw IOException("No Emji metadata in the font.")
    }

    fun throwException(message: String) {
        throw IllegalStateException(message)
    }
}
