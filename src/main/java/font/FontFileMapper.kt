/*
 * Maps the file behind a content URI read-only into memory.
 */
package font

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

object FontFileMapper {
    /**
     * Gives null when the provider returns no descriptor or when opening or mapping throws
     * IOException; the mapping stays valid after the channel and descriptor close.
     */
    fun mapFile(context: Context, uri: Uri): MappedByteBuffer? = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
            FileInputStream(descriptor.fileDescriptor).channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
        }
    } catch (e: IOException) {
        null
    }
}
