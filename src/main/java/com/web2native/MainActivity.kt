/*
 * Launch activity. It shows a full-screen WebView and stores that view and the intent's data URI
 * in dataObject, then posts task 28. The tests show task 28 loading that URL.
 */
package com.web2native

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import app.dispatch.RunnableDispatcher
import data.AppDataHolder

class MainActivity : Activity() {
    @JvmField val dataObject = AppDataHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        dataObject.webView = webView
        // A launch with no data gives an empty url, never null.
        dataObject.url = intent.dataString.orEmpty()
        webView.post(RunnableDispatcher(28, dataObject))
    }
}
