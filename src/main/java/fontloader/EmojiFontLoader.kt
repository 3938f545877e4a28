/*
 * Checks that an emoji font can be opened and holds the callback that task 4 reports to. The tests
 * show task 4 calling fetchFonts, reading the Emji metadata, reporting through the callback and
 * then clearing it with finish.
 */
package fontloader

import android.content.Context
import android.net.Uri
import android.provider.FontsContract.Columns
import emoji.EmojiMetadataRepo
import provider.FontFetchResult
import java.io.FileNotFoundException

/** Loads the emoji font at [fontUri] for [callback] (task 4). */
class EmojiFontLoader(@JvmField val context: Context, private val fontUri: Uri) {
    interface Callback {
        fun onLoaded(repo: EmojiMetadataRepo)
        fun onFailed(throwable: Throwable)
    }

    @JvmField val lock = Any()
    @JvmField var callback: Callback? = null

    /**
     * Only tests that the descriptor opens. It returns OK if it does, and FONT_NOT_FOUND if the
     * descriptor is null or the file is missing. Other exceptions propagate.
     */
    fun fetchFonts(): FontFetchResult {
        try {
            context.contentResolver.openFileDescriptor(fontUri, "r")?.use { return FontFetchResult(Columns.RESULT_CODE_OK, fontUri) }
        } catch (ignored: FileNotFoundException) {
        }
        return FontFetchResult(Columns.RESULT_CODE_FONT_NOT_FOUND, fontUri)
    }

    /**
     * Takes the lock so that clearing the callback is ordered with any other code that
     * synchronizes on lock.
     */
    fun finish() {
        synchronized(lock) { callback = null }
    }
}
