/*
 * Builds a Typeface from font results through one shared instance, impl.
 */
package typeface

import android.content.Context
import android.graphics.Typeface
import android.provider.FontsContract.Columns
import provider.FontFetchResult

class TypefaceCompat private constructor() {
    /** The typeface of the first font fetched OK, in [style]; null when there is none or it can't be read. */
    fun createTypeface(context: Context, fonts: Array<FontFetchResult>, style: Int): Typeface? {
        // Entries with a code other than OK are skipped; the first OK entry wins even if later
        // ones exist.
        val font = fonts.firstOrNull { it.resultCode == Columns.RESULT_CODE_OK } ?: return null
        return try {
            // A null descriptor, or any exception while building, gives null; use closes the
            // descriptor after the build.
            context.contentResolver.openFileDescriptor(font.uri, "r")?.use {
                Typeface.create(Typeface.Builder(it.fileDescriptor).build(), style)
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        @JvmField val impl = TypefaceCompat()
    }
}
