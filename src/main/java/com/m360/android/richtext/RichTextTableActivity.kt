/*
 * Shows HTML from the launching intent inside a bottom sheet whose content is a WebView. The
 * presenter adapts the HTML before it is loaded and receives media ids that page scripts send
 * through a JavaScript bridge, and its media navigation is forwarded to the navigator. Requests
 * for resources on the app's configured server URLs are fetched again with the user's bearer
 * token. Launch through createIntent, because the HTML extra is required.
 */
package com.m360.android.richtext

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.media.ui.navigator.MediaViewerNavigator
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.logFailure
import com.m360.mobile.util.network.UrlConfigProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf
import kotlin.LazyThreadSafetyMode

class RichTextTableActivity : AppCompatActivity() {

    /**
     * Read on first use and throws IllegalStateException if the extra is absent; the cast also
     * fails if the key holds null.
     */
    private val html by lazy(LazyThreadSafetyMode.NONE) {
        if (!intent.hasExtra(EXTRA_HTML)) {
            error("Extra $EXTRA_HTML is required")
        }
        intent.getStringExtra(EXTRA_HTML) as String
    }

    /**
     * Built through Koin with the view-model scope passed as a parameter; startPresenter does
     * nothing, and bind only collects navigation.
     */
    private val presenter: RichTextTablePresenter by presenterInViewModel(
        createPresenter = { scope ->
            getKoinScope().get<RichTextTablePresenter>(parameters = { parametersOf(scope) })
        },
        startPresenter = { },
        bind = {
        // Forward media navigation requests from the presenter to the navigator
        mediaNavigation.collect(navigator::navigate)
    })

    /**
     * The navigator receives this activity as its Koin parameter.
     */
    private val navigator by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoinScope().get<MediaViewerNavigator>(parameters = { parametersOf(this) }) }
    private val accountRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoinScope().get<AccountRepository>() }
    private val urlConfigProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoinScope().get<UrlConfigProvider>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            M360Theme {
                BottomSheet(::createWebView, ::finish)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun createWebView(context: Context): WebView =
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            setBackgroundColor(Color.TRANSPARENT)
            webViewClient = createWebViewClient()
            // Page scripts reach WebAppInterface under the global name AndroidInterface.
            addJavascriptInterface(WebAppInterface(), "AndroidInterface")
            loadDataWithBaseURL(
                null,
                presenter.adaptHtml(html),
                "text/html",
                "UTF-8",
                null,
            )
        }

    inner class WebAppInterface {
        @JavascriptInterface
        fun onMediaClick(dataId: String) {
            presenter.onMediaClicked(dataId)
        }
    }

    private fun createWebViewClient() =
        object : WebViewClient() {
            // Returning null lets the WebView load the request itself, so a request without a URL,
            // without a token or to another host is left untouched.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                val url = request?.url?.toString()
                val accessToken = accountRepository.authentication?.apiTokens?.accessToken
                // Only requests to the app's own servers are re-issued with the user's bearer token
                val ownServer = urlConfigProvider.urlConfig.run { listOf(appUrl, apiUrl, mediaApiUrl, mediaAppUrl, videoDownloadUrl) }
                    .any { url?.startsWith("$it/") == true }
                return if (url != null && accessToken != null && ownServer) {
                    // firstOrNull gives null on failure, which falls back to normal loading.
                    addAuthentication(url, accessToken).firstOrNull
                } else {
                    null
                }
            }
        }

    private fun addAuthentication(url: String, token: String): Either<WebResourceResponse, Throwable> =
        try {
            // The call is synchronous and blocks the WebView's request thread until the response
            // arrives.
            val response = OkHttpClient().newCall(
                Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer $token")
                    .build()
            ).execute()

            // No MIME type is set; the encoding is taken from the content-encoding header,
            // defaulting to utf-8.
            Success(WebResourceResponse(null, response.header("content-encoding", "utf-8"), response.body?.byteStream()))
        } catch (e: Throwable) {
            // Any Throwable becomes a Failure, which logFailure logs.
            Failure(e)
        }.logFailure()

    companion object {
        private const val EXTRA_HTML = "extra_html"
        fun createIntent(context: Context, html: String) =
            Intent(context, RichTextTableActivity::class.java).apply {
                putExtra(EXTRA_HTML, html)
            }
    }
}
