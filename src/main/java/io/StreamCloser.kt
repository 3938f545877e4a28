/*
 * Closes a stream and discards any IOException, so callers need not handle one.
 */
package io

import java.io.IOException
import java.io.InputStream

object StreamCloser {
    fun closeQuietly(stream: InputStream) {
        try {
            stream.close()
        } catch (ignored: IOException) {
        }
    }
}
