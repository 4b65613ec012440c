/*
 * A JavaScript-enabled WebView fills the screen and loads url, which subclasses override to build
 * their own address from the intent.
 */
package com.m360.android.media.ui.viewer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity

/**
 * Shows a web page full screen (a YouTube, Vimeo or Slideshare player, an embedded document...).
 */
open class WebViewerActivity : ComponentActivity() {

    /**
     * The non-null assertion throws if the activity starts without URL_ARG. newIntent and
     * EmbedMediaActivity both set it.
     */
    protected open val url: String get() = intent.getStringExtra(URL_ARG)!!

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MediaViewerLifecycleListener.instance?.let { lifecycle.addObserver(it) }
        // Script and DOM storage are turned on and playback may start without a tap. The plain
        // WebViewClient keeps link loads inside this view instead of handing them to a browser.
        val webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
        }
        setContentView(webView)
        webView.loadUrl(url)
    }

    companion object {
        internal const val URL_ARG = "URL_ARG"

        fun newIntent(context: Context, url: String): Intent =
            Intent(context, WebViewerActivity::class.java).putExtra(URL_ARG, url)
    }
}
