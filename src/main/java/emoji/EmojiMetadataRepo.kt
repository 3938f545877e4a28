/*
 * Pairs an emoji typeface with the raw metadata bytes read from its font.
 */
package emoji

import android.graphics.Typeface

class EmojiMetadataRepo(@JvmField val typeface: Typeface, @JvmField val metadata: ByteArray)
