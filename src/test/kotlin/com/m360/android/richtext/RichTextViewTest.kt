/*
 * Drives the rich-text debug screen under Robolectric. HTML typed into its text field must render
 * formatted, show a media card whose click starts the image viewer, and offer a table that opens
 * in RichTextTableActivity. The rule chain creates Koin first, then stores a signed-in session
 * against standIn, then lets the compose rule launch the activity; it closes standIn afterwards.
 * The table screen's WebView is then checked through its shadow: the page it loaded, which
 * requests its client answers itself, and the JavaScript bridge that starts a PDF viewer.
 */
package com.m360.android.richtext

import com.m360.mobile.account.AccountTestApp
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.m360.android.media.ui.mediapreview.view.MediaPreviewView
import com.m360.android.media.ui.viewer.image.FullScreenImageViewerActivity
import com.m360.android.media.ui.viewer.pdf.PdfViewerActivity
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RichTextViewTest {
    /**
     * Serves the API for the whole test; its url becomes the session's server and the base href of
     * the table page.
     */
    private val standIn = ApiStandIn()

    /** The app on the stand-in, signed in. */
    private val modules = object : ExternalResource() {
        // Runs before the compose rule's statement, so the session is already stored when the
        // debug activity launches.
        override fun before() = AccountTestApp(standIn.url).storeSession()

        override fun after() = standIn.close()
    }
    private val compose = createAndroidComposeRule<RichTextDebugActivity>()

    /**
     * Order matters: KoinRule is outermost, modules inside it, compose innermost. The activity
     * therefore starts only after the session is stored, and is torn down before standIn closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(modules).around(compose)

    /**
     * Flattens a view tree depth first: the view itself, then each child's subtree in child order.
     * A view that isn't a ViewGroup yields just itself.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())

    private fun View.webViews(): List<WebView> = all().filterIsInstance<WebView>()

    /**
     * Polls up to 2,400 rounds with a 25 ms sleep each, about a minute, and fails with an error if
     * condition never holds. Each round drains both the Robolectric main looper and Compose, and
     * the condition is checked before the sleep.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(2_400) {
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            if (condition()) return
            Thread.sleep(25)
        }
        error("Still waiting")
    }

    @Test
    fun `pasted html shows formatted with its media, which opens its viewer, and its table opens full screen where a media opens too`() {
        val table = """<table><tr><td>Cell</td><td><span data-id="media-pdf">guide</span></td></tr></table>"""
        // The data-id values are what the screen resolves to medias; the viewer assertions below
        // show media-image opens as an image and media-pdf as a PDF.
        compose.onNode(hasSetTextAction()).performTextInput("""<p>Hello <b>world</b></p><div data-id="media-image"></div>$table""")

        // The bold run merges into the paragraph's text, so a single node reads "Hello world".
        compose.onNodeWithText("Hello world").assertExists()
        // The media's card opens its viewer through the launcher.
        waitFor { compose.activity.window.decorView.all().any { it is MediaPreviewView } }
        val preview = compose.activity.window.decorView.all().single { it is MediaPreviewView }
        // Clicks the first shown view in the card that has a click listener; that click must start
        // the image viewer.
        preview.all().first { it.hasOnClickListeners() && it.isShown }.performClick()
        waitFor { shadowOf(compose.activity).peekNextStartedActivity() != null }
        assertEquals(FullScreenImageViewerActivity::class.java.name, shadowOf(compose.activity).nextStartedActivity.component!!.className)

        compose.onNodeWithText("Open the table").performClick()

        // The table click's intent is read at once, with no wait, and replayed into a separately
        // built RichTextTableActivity.
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(RichTextTableActivity::class.java.name, opened.component!!.className)
        val tableActivity = Robolectric.buildActivity(RichTextTableActivity::class.java, opened).setup().get()
        compose.waitForIdle()
        val webView = tableActivity.window.decorView.webViews().single()
        val page = shadowOf(webView).lastLoadDataWithBaseURL.data
        // The page must embed the table's HTML unchanged and carry a base href at standIn's url
        // with a trailing slash.
        assertTrue(table in page && "<base href=\"${standIn.url}/\">" in page)

        // The page's own images are fetched with the user's token, another server's by the page, without it.
        val client = shadowOf(webView).webViewClient
        // Builds a bare sub-resource GET with no headers, so shouldInterceptRequest decides from
        // the URL alone.
        val request = { url: String ->
            object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = false
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
        }
        assertNotNull(client.shouldInterceptRequest(webView, request("${standIn.url}/medias/user/user-2")))
        assertNull(client.shouldInterceptRequest(webView, request(standIn.url.replace("127.0.0.1", "localhost") + "/medias/user/user-2")))

        // The page reaches the activity through the interface registered as AndroidInterface.
        // Calling onMediaClick directly acts like a click on the span whose data-id is media-pdf.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidInterface") as RichTextTableActivity.WebAppInterface
        bridge.onMediaClick("media-pdf")
        // The viewer is started from the table activity, so that activity's shadow is polled, not
        // the debug one's.
        waitFor { shadowOf(tableActivity).peekNextStartedActivity() != null }
        assertEquals(PdfViewerActivity::class.java.name, shadowOf(tableActivity).nextStartedActivity.component!!.className)
    }
}
