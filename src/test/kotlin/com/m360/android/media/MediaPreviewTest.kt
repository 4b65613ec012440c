/*
 * Robolectric tests of the media preview list and the thumbnail factory against an ApiStandIn
 * server. setUp stores a signed-in session for the server's url before each test. The first test
 * builds the list in Compose with its presenter held in a view model, then finds the
 * MediaPreviewView instances by walking the activity's views. The second test checks that reusing
 * an ImageView cancels the thumbnail download left from its earlier media.
 */
package com.m360.android.media

import com.m360.mobile.account.AccountTestApp
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.test.core.app.ApplicationProvider
import com.m360.android.R
import com.m360.android.design.compose.componentActivityComposeRule
import com.m360.android.media.ui.MediaSharingNavigator
import com.m360.android.media.ui.mediapreview.presenter.MediaPreviewListPresenter
import com.m360.android.media.ui.mediapreview.view.MediaPreviewContainerView
import com.m360.android.media.ui.mediapreview.view.MediaPreviewView
import com.m360.android.media.ui.viewer.pdf.PdfViewerActivity
import com.m360.android.util.presenterInViewModel
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File
import android.widget.ImageView
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.ui.MediaContentImage
import com.m360.mobile.media.ui.image.MediaThumbnailFactory
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrThrow
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaPreviewTest {
    private val koin = KoinRule()
    private val compose = componentActivityComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(koin).around(compose.second)

    private val standIn = ApiStandIn()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() = AccountTestApp(standIn.url).storeSession()

    @After
    fun closeStandIn() = standIn.close()

    private fun previews(): List<MediaPreviewView> {
        // Depth-first walk that returns the view and all of its descendants, with parents before
        // children.
        fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())
        return compose.first.activity.window.decorView.all().filterIsInstance<MediaPreviewView>()
    }

    /**
     * The !! makes a missing view fail the test at once instead of returning null.
     */
    private fun MediaPreviewView.text(id: Int) = findViewById<android.widget.TextView>(id)!!

    @Test
    fun `previews show the medias with their thumbnails, open the viewer on tap and share the file`() {
        compose.first.setContent {
            val activity = compose.first.activity as Activity
            val navigator = getKoin().get<MediaSharingNavigator> { parametersOf(activity) }
            // The presenter is created through Koin with its scope and true, and started with
            // three ids. Its sharing navigation is forwarded to the navigator built for this
            // activity.
            val presenter = presenterInViewModel<MediaPreviewListPresenter>(
                createPresenter = { scope -> get { parametersOf(scope, true) } },
                startPresenter = { start(listOf("media-pdf", "media-image", "media-unknown")) },
                bindings = listOf { mediaSharingNavigation.collect { navigator.navigate(it) } },
            )
            val medias by presenter.uiModel.collectAsState()
            MediaPreviewContainerView(
                mediaPreviews = medias,
                onMediaSelected = { presenter.onMediaSelected(it.raw) },
                onMediaShared = presenter::onMediaShared,
            )
        }
        // The unknown media is left out once the loads end.
        compose.first.waitUntil(60_000) { previews().size == 2 && previews()[0].text(R.id.nameView).text.isNotEmpty() }
        // The previews keep the order of the ids passed to start, with the unknown media removed.
        val (pdf, image) = previews()
        assertEquals("Safety guide", pdf.text(R.id.nameView).text)
        assertTrue(pdf.findViewById<View>(R.id.shareMediaButton)!!.isShown)
        // An image shows in the wide card, without a share button.
        assertTrue(image.findViewById<View>(R.id.cardViewWideMode)!!.isShown)
        assertFalse(image.findViewById<View>(R.id.shareMediaButton)!!.isShown)
        // The thumbnail url has no extension, so the file is kept as "media-pdfthumb.".
        val thumbnail = File(app.getExternalFilesDir("thumbnail") ?: File(app.filesDir, "thumbnail"), "media-pdfthumb.")
        // The thumbnail is downloaded in the background, so the test waits for the file to exist
        // rather than checking it once.
        compose.first.waitUntil(60_000) { thumbnail.exists() }

        // The viewer is started through the application, so the test checks the application's
        // shadow, not the activity's.
        pdf.findViewById<View>(R.id.cardView)!!.performClick()
        compose.first.waitUntil(60_000) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(PdfViewerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        pdf.findViewById<View>(R.id.shareMediaButton)!!.performClick()
        // Sharing, unlike the viewer, starts the chooser from the activity.
        compose.first.waitUntil(60_000) { shadowOf(compose.first.activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(compose.first.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The file fetched for sharing must carry the bearer token of the session stored in setUp.
        assertTrue(standIn.requests.any { it.path == "/medias/get/pdfs/media-pdf" && it.header("Authorization") == "Bearer access-1" })
        // The unknown media is still requested, even though it is never shown.
        assertTrue(standIn.requests.any { it.path == "/medias/media-unknown" })
    }

    @Test
    fun `a thumbnail view shown again with a media whose thumbnail is on the device stops waiting for the one before`() {
        val thumbnails = getKoin().get<MediaThumbnailFactory>()
        val (pdf, image) = listOf("media-pdf", "media-image").map { runBlocking { getKoin().get<MediaRepository>().getMedia(Id(it), Duration.ZERO).getOrThrow() } }
        // Downloading the image's thumbnail first puts a local copy on the device, so showing it
        // later takes the direct-load path.
        runBlocking { getKoin().get<MediaContentRepository>().downloadMediaThumbnail((thumbnails.getThumbnail(image) as MediaContentImage).mediaContent) }
        val view = ImageView(app)

        // The pdf's thumbnail is not on the device yet, so showInto launches a download and stores
        // its Job in the view's tag.
        thumbnails.getThumbnail(pdf).showInto(view, null)
        val pdfDownload = view.getTag(R.id.mediaThumbnailJob) as Job
        // The image goes down the local-copy path, which still cancels the Job found in the tag
        // before loading.
        thumbnails.getThumbnail(image).showInto(view, null)

        assertTrue(pdfDownload.isCancelled)
    }
}
