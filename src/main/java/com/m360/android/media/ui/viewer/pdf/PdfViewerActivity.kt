/*
 * Shows a PDF in a Compose screen, either from a local Uri or from a media id that a presenter
 * loads. Callers build the intent with one of the two Factory overloads, and the activity reads
 * the extras back through lazy delegates. When a Uri is present, it is rendered directly and
 * sharing goes straight to the sharing navigator. Otherwise, the presenter is started with the
 * media id, supplies the UI model and emits navigation events that navigate handles. If neither
 * extra is set, composition throws.
 */
package com.m360.android.media.ui.viewer.pdf

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.FragmentActivity
import com.m360.android.media.ui.MediaSharingNavigator
import com.m360.android.media.ui.navigator.PdfViewerNavigation
import com.m360.android.media.ui.viewer.MediaViewerLifecycleListener
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

internal class PdfViewerActivity : FragmentActivity() {

    /**
     * This is null when the intent came from the Uri overload of createIntent, which never sets
     * this extra.
     */
    private val mediaId by extra<String?>(MEDIA_ID_ARG)

    private val pdfUri by extra<Uri?>(PDF_URI_ARG)

    private val isShareable by extra<Boolean?>(IS_SHAREABLE_ARG)

    private val mediaSharingNavigator = MediaSharingNavigator(this)

    /**
     * The presenter is built from the Koin scope with the given scope as a parameter. It is
     * started only when a media id exists, and binding routes every navigation event to navigate.
     */
    private val presenter: PdfViewerPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get<PdfViewerPresenter> { parametersOf(scope) } },
        startPresenter = { mediaId?.let { start(it.toId()) } },
        bind = {
        navigation.collect(::navigate)
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared lifecycle listener is attached only if an instance has been set.
        MediaViewerLifecycleListener.instance?.let { lifecycle.addObserver(it) }
        setContent {
            val pdfUri = this.pdfUri
            val mediaId = this.mediaId
            // A missing extra means not shareable; only the Uri overload of createIntent writes
            // this key.
            val isShareable = this.isShareable ?: false
            // If both extras were present, the local Uri wins and the presenter is never asked for
            // a model here.
            if (pdfUri != null) {
                // A local PDF is shown directly; there is nothing to retry
                PdfViewer(
                    uiModel = PdfViewerUiModel.Content(pdfUri, isShareable),
                    context = this,
                    onBack = ::finish,
                    onRetry = {},
                    onShare = { pdfUri.path?.let { mediaSharingNavigator.onShareMedia(it, true) } }
                )
            } else if (mediaId != null) {
                // The UI is recomposed each time the presenter's uiModel flow emits a new value.
                PdfViewer(
                    uiModel = presenter.uiModel.collectAsState().value,
                    context = this,
                    onBack = ::finish,
                    onRetry = { presenter.onRetry() },
                    onShare = { presenter.onShareMedia() }
                )
            } else {
                // This is thrown while composing content, so a malformed intent fails when
                // setContent runs.
                throw IllegalArgumentException("pdfUrl and mediaId are null")
            }
        }
    }

    private fun navigate(navigation: PdfViewerNavigation) {
        when (navigation) {
            is PdfViewerNavigation.SharePdf -> mediaSharingNavigator.onShareMedia(navigation.path, true)
            PdfViewerNavigation.PdfIsNotDownloaded -> mediaSharingNavigator.onMediaIsNotDownloaded(true)
        }
    }

    companion object Factory {

        private const val MEDIA_ID_ARG = "MEDIA_ID_ARG"
        private const val PDF_URI_ARG = "PDF_URI_ARG"
        private const val IS_SHAREABLE_ARG = "IS_SHAREABLE"

        fun createIntent(context: Context, uri: Uri, isShareable: Boolean): Intent =
            Intent(context, PdfViewerActivity::class.java)
                .putExtra(PDF_URI_ARG, uri)
                .putExtra(IS_SHAREABLE_ARG, isShareable)

        /**
         * The raw id string is stored, and mediaId reads it back and converts it with toId before
         * starting the presenter.
         */
        fun createIntent(context: Context, mediaId: Id<Media>): Intent =
            Intent(context, PdfViewerActivity::class.java).putExtra(MEDIA_ID_ARG, mediaId.raw)
    }
}
