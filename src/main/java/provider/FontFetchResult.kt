/*
 * Result code and URI of one font lookup, as TypefaceCompat reads them.
 */
package provider

import android.net.Uri

class FontFetchResult(@JvmField val resultCode: Int, @JvmField val uri: Uri)
