/*
 * Tests ExternalPluginActivity, which loads a plugin page in a WebView. When a page of the
 * plugin's origin starts, the activity injects a script beginning with "parent.pluginAPI={}". It
 * exposes a "parent" interface for postMessage strings and an "AndycandyBridgeNative" interface
 * whose call forwards requests to the API and settles the page's promise through Bridge._settle.
 * Page URLs start at ApiStandIn's url, so the plugin origin and the API host match. setUp stores a
 * session so requests carry its bearer token, and tearDown closes the ApiStandIn.
 */
package com.m360.android.externalplugin

import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.m360.android.externalplugin.ui.ExternalPluginActivity
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import com.m360.mobile.account.AccountTestApp
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class ExternalPluginActivityTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()
    /**
     * Lazy, because it reads the url from the ApiStandIn.
     */
    private val pageUrl by lazy { "${standIn.url}/plugin-hosting/examplecorp/#/enrollment?pathId=path-1" }

    @Before
    fun setUp() = AccountTestApp(standIn.url).storeSession()

    @After
    fun tearDown() = standIn.close()

    /**
     * pathId defaults to "path-1". Passing null opens the page without one, which changes what the
     * completion message does.
     */
    private fun open(pathId: String? = "path-1") = Robolectric.buildActivity(
        ExternalPluginActivity::class.java,
        ExternalPluginActivity.createIntent(ApplicationProvider.getApplicationContext(), pageUrl, pathId),
    ).setup().get()

    /**
     * The shadow exposes the last loaded URL, the last evaluated script and the registered
     * JavaScript interfaces.
     */
    private fun ExternalPluginActivity.webView(): ShadowWebView = shadowOf(findViewById<WebView>(R.id.webView)!!)

    private fun ShadowWebView.postMessage(message: String) {
        val parent = getJavascriptInterface("parent")
        // The interface object has no static type here, so postMessage is found by name through
        // reflection. Setting isAccessible lets the call through even when the object's class is
        // not public.
        parent.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(parent, message)
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Polls up to 3,000 times at 20 ms, about 60 s in all. It returns silently on timeout,
        // leaving the following assertions to fail.
        repeat(3_000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun `the plugin page calls the backend through the bridge and enrolment brings the user back to the path`() {
        val activity = open()
        val webView = activity.webView()
        assertEquals(pageUrl, webView.lastLoadedUrl)
        // The shadow loads no page, so the test fires the client's page-start itself, with the
        // plugin's own URL.
        webView.webViewClient.onPageStarted(activity.findViewById(R.id.webView), pageUrl, null)
        assertTrue(webView.lastEvaluatedJavascript.startsWith("parent.pluginAPI={}"))

        // What `parent.pluginAPI.backendServices.request("POST", "plugin/enrollments", body)` sends.
        val native = webView.getJavascriptInterface("AndycandyBridgeNative")
        // Arguments: interface name, method, call id "7" and a JSON array of the request's method,
        // path and body string.
        native.javaClass.getMethod("call", String::class.java, String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(native, "pluginInterface", "request", "7", """["POST","plugin/enrollments","{\"pathId\":\"path-1\",\"sessionId\":\"s-1\"}"]""")
        // The API answer arrives off the main thread; the wait ends once the settle script has
        // been evaluated.
        idleUntil { webView.lastEvaluatedJavascript.startsWith("Bridge._settle") }

        // single fails unless exactly one request reached /plugin/enrollments.
        val sent = standIn.requests.single { it.path == "/plugin/enrollments" }
        // The plugin page URL travels in the X-Plugin header, next to the stored session's access
        // token.
        assertEquals(pageUrl, sent.header("X-Plugin"))
        assertEquals("Bearer access-1", sent.header("Authorization"))
        // Settled under id 7 with success true, and the response body includes "user-1".
        assertTrue(webView.lastEvaluatedJavascript.startsWith("Bridge._settle(\"7\",true,"))
        assertTrue("user-1" in webView.lastEvaluatedJavascript)

        // Completion opens the path description screen with the activity's path id in the
        // "path_id" extra.
        webView.postMessage("plugin:enrollment-completed")
        val path = shadowOf(activity).nextStartedActivity
        assertEquals(PathDescriptionActivity::class.java.name, path.component?.className)
        assertEquals("path-1", path.getStringExtra("path_id"))
        // "plugin:close" finishes the activity.
        webView.postMessage("plugin:close")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `unknown messages and pages of another origin get nothing, and a failed call rejects its promise`() {
        val activity = open(pathId = null)
        val webView = activity.webView()
        // A page from another origin gets no pluginAPI script.
        webView.webViewClient.onPageStarted(activity.findViewById(R.id.webView), "https://elsewhere.example.org/", null)
        assertFalse(webView.lastEvaluatedJavascript.orEmpty().contains("pluginAPI"))

        webView.postMessage("plugin:unknown")
        // Unknown messages are ignored. Without a path id, completion starts nothing and the
        // activity stays open.
        webView.postMessage("plugin:enrollment-completed")
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)

        val native = webView.getJavascriptInterface("AndycandyBridgeNative")
        native.javaClass.getMethod("call", String::class.java, String::class.java, String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(native, "pluginInterface", "request", "8", """["GET","plugin/missing",null]""")
        idleUntil { webView.lastEvaluatedJavascript.orEmpty().startsWith("Bridge._settle") }
        assertTrue(webView.lastEvaluatedJavascript.startsWith("Bridge._settle(\"8\",false,"))
    }
}
