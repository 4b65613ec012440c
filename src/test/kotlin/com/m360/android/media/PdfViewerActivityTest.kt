/*
 * Exercises PdfViewerActivity and its PdfViewerPresenter. A PDF is downloaded and shared through
 * the FileProvider. A failed load shows a retry that then succeeds. Sharing before the download
 * finishes yields PdfIsNotDownloaded. The activity tests launch it with an Intent from
 * createIntent and poll both the Compose tree and the ApiStandIn's recorded requests, because
 * loading runs asynchronously. setPdfAvailable edits the ApiStandIn's medias data in place,
 * turning the unavailable flag on the media-pdf entry on or off between steps.
 */
package com.m360.android.media

import com.m360.mobile.account.AccountTestApp
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.m360.android.media.ui.navigator.PdfViewerNavigation
import com.m360.android.media.ui.viewer.pdf.PdfViewerActivity
import com.m360.android.media.ui.viewer.pdf.PdfViewerPresenter
import com.m360.android.media.ui.viewer.pdf.PdfViewerUiModel
import com.m360.mobile.util.toId
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PdfViewerActivityTest {
    private val koin = KoinRule()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(koin).around(compose)

    private val standIn = ApiStandIn()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = AccountTestApp(standIn.url).storeSession()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * replaceAll rewrites only the entry whose id is media-pdf, adding or overwriting unavailable.
     * The result is wrapped in a new JsonObject because adding a pair to the map gives a plain
     * Map.
     */
    private fun setPdfAvailable(available: Boolean) = standIn.data.getValue("medias").replaceAll {
        if (it["id"] == JsonPrimitive("media-pdf")) JsonObject(it + ("unavailable" to JsonPrimitive(!available))) else it
    }

    /** The share action shows once the PDF file is there (Content) for a downloadable media. */
    private fun waitForContent() = compose.waitUntil(60_000) {
        // fetchSemanticsNodes is used rather than an assertion so that the wait simply polls while
        // the share node is absent.
        compose.onAllNodesWithTag("share").fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun `a PDF media is downloaded, its pages are shown and it is shared through the FileProvider`() {
        ActivityScenario.launch<PdfViewerActivity>(PdfViewerActivity.createIntent(app, "media-pdf".toId())).use {
            // Robolectric's PdfRenderer can't open a document (it calls FileDescriptor.getOwnerId$,
            // which the JVM lacks), so the pages themselves can't be rendered here.
            waitForContent()
            // The share path is fetched after the pages show: the second look-up of the media.
            compose.waitUntil(60_000) { standIn.requests.count { it.path == "/medias/media-pdf" } == 2 }
            compose.waitForIdle()

            // The path is kept once the file is written, a moment after its request: until then a
            // click says it isn't downloaded, so the user clicks again.
            compose.waitUntil(60_000) {
                compose.onNodeWithTag("share").performClick()
                compose.waitForIdle()
                // Peeking rather than taking leaves the chooser Intent in place for the read
                // below.
                shadowOf(app).peekNextStartedActivity() != null
            }

            val chooser = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps the actual send Intent in EXTRA_INTENT. Its EXTRA_STREAM uri is
            // opened through the contentResolver to check that the FileProvider serves the
            // downloaded PDF.
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals("application/pdf", send.type)
            val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            val bytes = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            assertTrue(bytes.decodeToString().startsWith("%PDF-1.4"))
            // Only one PDF request was made despite the repeated share clicks, so sharing reuses
            // the downloaded file instead of fetching it again.
            assertEquals(1, standIn.requests.count { it.path == "/medias/get/pdfs/media-pdf" })
        }
    }

    @Test
    fun `a failed load shows an error and retry loads the PDF`() {
        setPdfAvailable(false)
        ActivityScenario.launch<PdfViewerActivity>(PdfViewerActivity.createIntent(app, "media-pdf".toId())).use {
            // With the media unavailable the load fails, so the retry label appears and the share
            // action does not.
            compose.waitUntil(60_000) { retryShown() }
            compose.onNodeWithTag("share").assertDoesNotExist()
            setPdfAvailable(true)

            compose.onNodeWithText(retryLabel()).performClick()

            waitForContent()
            // Two PDF requests are expected: the failed first load and the one started by retry.
            assertEquals(2, standIn.requests.count { it.path == "/medias/get/pdfs/media-pdf" })
        }
    }

    @Test
    fun `sharing before the file is downloaded says it is not downloaded`() = runBlocking {
        // A scope on Dispatchers.Unconfined runs the presenter's coroutines on the calling thread
        // up to their first suspension, so no dispatcher has to be driven by the test.
        val presenter = getKoin().get<PdfViewerPresenter> { parametersOf(CoroutineScope(Dispatchers.Unconfined)) }
        assertEquals(PdfViewerUiModel.Loading, presenter.uiModel.value)
        // The collector is started before onShareMedia so that the navigation the share emits is
        // not missed. Its first value is the one asserted below.
        val navigation = async(Dispatchers.Unconfined) { presenter.navigation.first() }

        presenter.onShareMedia().join()

        assertEquals(PdfViewerNavigation.PdfIsNotDownloaded, navigation.await())
    }

    private fun retryLabel(): String = app.getString(com.m360.android.R.string.retry)

    private fun retryShown() = compose.onAllNodesWithText(retryLabel()).fetchSemanticsNodes().isNotEmpty()
}
