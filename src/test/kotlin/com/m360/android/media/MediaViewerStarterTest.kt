/*
 * Calls MediaViewerStarter.start directly on medias loaded through MediaRepository. It checks both
 * the Response returned and the Intent started. PDFs go to PdfViewerActivity, and other documents
 * are downloaded and opened through a FileProvider content uri. Web medias go to
 * WebViewerActivity, while flash medias and failed downloads are refused. Both helpers block with
 * runBlocking, so each test reads as straight-line code, and every started Intent is read from the
 * application's Robolectric shadow.
 */
package com.m360.android.media

import com.m360.mobile.account.AccountTestApp
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.m360.android.media.ui.navigator.MediaViewerStarter
import com.m360.android.media.ui.navigator.MediaViewerStarter.Response
import com.m360.android.media.ui.viewer.WebViewerActivity
import com.m360.android.media.ui.viewer.pdf.PdfViewerActivity
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.toId
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaViewerStarterTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = AccountTestApp(standIn.url).storeSession()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * getOrThrow turns a failed load into an exception, so a media missing from the ApiStandIn
     * fails the test right here rather than inside start.
     */
    private fun media(id: String): Media = runBlocking { getKoin().get<MediaRepository>().getMedia(id.toId(), Duration.ZERO).getOrThrow() }

    private fun start(media: Media) = runBlocking { getKoin().get<MediaViewerStarter>().start(media) }

    @Test
    fun `a PDF opens in the PDF viewer and a document is downloaded and opened through the FileProvider`() {
        assertEquals(Response.SUCCESS, start(media("media-pdf")))
        val pdf = shadowOf(app).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, pdf.component!!.className)
        assertEquals("media-pdf", pdf.getStringExtra("MEDIA_ID_ARG"))

        assertEquals(Response.SUCCESS, start(media("media-word")))
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content", view.data!!.scheme)
        assertEquals("com.m360.android.provider", view.data!!.authority)
        // Without FLAG_GRANT_READ_URI_PERMISSION the receiving app could not read the content uri.
        // The test then opens that uri itself through the contentResolver to compare the
        // downloaded text.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val text = app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes().decodeToString() }
        assertEquals("Checklist: helmet, gloves, boots.", text)
        // Exactly one authorised file request shows that the document was downloaded once, using
        // the stored session's token.
        assertEquals(1, standIn.requests.count { it.path == "/medias/get/files/media-word" && it.header("Authorization") == "Bearer access-1" })
    }

    @Test
    fun `web medias open in the web viewer, flash and failed downloads are refused`() {
        assertEquals(Response.SUCCESS, start(media("media-youtube")))
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebViewerActivity::class.java.name, web.component!!.className)
        assertEquals("https://www.youtube.com/embed/abc123?autoplay=1&playsinline=1&start=30", web.getStringExtra("URL_ARG"))

        assertEquals(Response.NOT_VIEWABLE_ON_MOBILE, start(media("media-flash")))

        // The media is loaded before the data is changed. start therefore gets a media that loaded
        // normally, and only its download meets the unavailable flag.
        val word = media("media-word")
        standIn.data.getValue("medias").replaceAll { if (it["id"] == JsonPrimitive("media-word")) kotlinx.serialization.json.JsonObject(it + ("unavailable" to JsonPrimitive(true))) else it }
        assertEquals(Response.DOWNLOAD_FAILED, start(word))
        // A null next Intent shows that a failed download starts no activity.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
