/*
 * Hosts a web page in a WebView and lets it talk to the app in two ways: a bridge object that is
 * injected only when a page with the same origin as the launch URL starts loading, and a message
 * channel named "parent" that maps a few fixed strings to navigation or closing. The launch URL
 * and an optional path id come from intent extras set by createIntent. The URL also parameterizes
 * the injected repository and defines the origin used for the bridge check. The close button and
 * both enrollment messages navigate only when a path id was supplied.
 */
package com.m360.android.externalplugin.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.m360.android.externalplugin.databinding.ActivityExternalPluginBinding
import com.m360.mobile.externalplugin.core.ExternalPluginRepository
import com.m360.mobile.externalplugin.navigation.ExternalPluginNavigator
import de.andycandy.android.bridge.Bridge
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * These are the intent extra keys written by createIntent and read by the lazy properties below.
 */
private const val EXTRA_PAGE_URL = "pageUrl"
private const val EXTRA_PATH_ID = "pathId"

class ExternalPluginActivity : AppCompatActivity() {
    private val xPluginHeader = "X-Plugin"
    /**
     * This is evaluated on first use, from onCreate. It throws IllegalStateException when the
     * extra is absent, so every launch must set it.
     */
    private val pageUrl by lazy(LazyThreadSafetyMode.NONE) {
        check(intent.hasExtra(EXTRA_PAGE_URL)) { "Extra $EXTRA_PAGE_URL is required" }
        intent.getStringExtra(EXTRA_PAGE_URL)!!
    }
    /**
     * This is null when the key is missing. Because createIntent always puts the key, a null
     * pathId argument also ends up as null here.
     */
    private val pathId by lazy(LazyThreadSafetyMode.NONE) {
        if (intent.hasExtra(EXTRA_PATH_ID)) {
            intent.getStringExtra(EXTRA_PATH_ID)
        } else {
            null
        }
    }
    private val pageOrigin by lazy(LazyThreadSafetyMode.NONE) { originOf(pageUrl) }
    private val binding by lazy { ActivityExternalPluginBinding.inflate(layoutInflater) }
    /**
     * The repository is resolved with the header name paired with the launch URL as its parameter.
     */
    private val repository: ExternalPluginRepository by inject { parametersOf(xPluginHeader to pageUrl) }
    /**
     * This is resolved from the activity's Koin scope, with the activity itself passed as the
     * parameter.
     */
    private val externalPluginNavigator: ExternalPluginNavigator by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get { parametersOf(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        initCloseButton()
        initWebView()

        // Loading comes last so that the client, bridge and message listener are already installed
        // when the first page starts.
        binding.webView.loadUrl(pageUrl)
    }

    private fun initCloseButton() {
        with(binding.closeButton) {
            // The click listener is set only when a path id exists; otherwise the button is
            // hidden.
            pathId?.let { id ->
                setOnClickListener {
                    externalPluginNavigator.navigateBackToPath(id)
                }
            }
            visibility = if (pathId == null) View.GONE else View.VISIBLE
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        with(binding.webView) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            settings.databaseEnabled = true
            settings.loadWithOverviewMode = true
            settings.mediaPlaybackRequiresUserGesture = false // Enable audio playback without user interaction
            setupBridgeAndClient(this)
            setupMessageListening(this)
            setupCookies(this)
            clearCache(true) // Make sure cache is cleared
        }
    }

    private fun setupCookies(webView: WebView) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    private fun setupBridgeAndClient(webView: WebView) {
        val bridge = Bridge(applicationContext, webView)
        // The interface runs its work in lifecycleScope, so coroutines it starts are cancelled
        // when the activity is destroyed.
        val externalPluginInterface = PluginInterface(repository = repository, coroutineScope = lifecycleScope)
        bridge.addJSInterface(externalPluginInterface)
        // Exposes the plugin interface to pages of the plugin's origin as parent.pluginAPI.backendServices
        val bridgeWebViewClient =
            object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Comparing normalized origins means that navigating to another host, scheme
                    // or port skips injection. The null check stops two origin-less URLs from
                    // matching.
                    if (pageOrigin != null && originOf(url) == pageOrigin) {
                        // This runs on every matching page start, so each newly loaded document
                        // gets the bridge and the pluginAPI alias again.
                        bridge.init()
                        webView.evaluateJavascript(
                            "parent.pluginAPI={};parent.pluginAPI.backendServices=Bridge.interfaces.pluginInterface;",
                            null,
                        )
                    }
                }
            }
        webView.webViewClient = bridgeWebViewClient
        webView.webChromeClient = LoggerChromeClient(this, ExternalPluginActivity::class.java.simpleName)
    }

    private fun originOf(url: String?): String? {
        val uri = url?.let { Uri.parse(it) } ?: return null
        val scheme = uri.scheme?.lowercase() ?: return null
        val host = uri.host?.lowercase() ?: return "$scheme://"
        return if (uri.port == -1) "$scheme://$host" else "$scheme://$host:${uri.port}"
    }

    private fun setupMessageListening(webView: WebView) {
        val listener: WebViewCompat.WebMessageListener =
            WebViewCompat.WebMessageListener { _, message, _, _, _ ->
                val data = message.data
                handleMessage(data)
            }

        // The WebMessageListener API is used when supported. Otherwise the same handler is exposed
        // as a JavaScript object named "parent" with a postMessage method, so pages call
        // parent.postMessage(string) either way.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
            WebViewCompat.addWebMessageListener(webView, "parent", setOf("*"), listener)
        } else {
            webView.addJavascriptInterface(object {
                @JavascriptInterface
                @Suppress("UNUSED")
                fun postMessage(message: String) = handleMessage(message)
            }, "parent")
        }
    }

    /**
     * Null or unknown messages are ignored. The enrollment messages do nothing without a path id,
     * while "plugin:close" always finishes the activity.
     */
    private fun handleMessage(data: String?) {
        when {
            data == "plugin:enrollment-completed" -> pathId?.let { externalPluginNavigator.navigateBackToPath(it) }
            data == "plugin:enrollment-exited" -> pathId?.let { externalPluginNavigator.navigateBackToPath(it) }
            data == "plugin:close" -> finish()
        }
    }

    companion object {
        fun createIntent(
            context: Context,
            pageUrl: String,
            pathId: String? = null,
        ): Intent {
            // A null pathId still adds the key, which the pathId property's hasExtra check sees as
            // present, but getStringExtra then returns null.
            return Intent(context, ExternalPluginActivity::class.java)
                .putExtra(EXTRA_PAGE_URL, pageUrl)
                .putExtra(EXTRA_PATH_ID, pathId)
        }
    }
}
