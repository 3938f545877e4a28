/*
 * Mutable state shared by MainActivity and the tasks posted for it: view, URL, scroll and
 * background flags.
 */
package data

import android.webkit.WebView

class AppDataHolder {
    @JvmField var webView: WebView? = null
    @JvmField var url = ""
    @JvmField var scrollPosition = 0
    @JvmField var scrollRestored = false
    @JvmField var isInBackground = false
}
