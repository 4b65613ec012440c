/*
 * Drives the PDF viewer screen. start loads the PDF for a media id and moves the state flow from
 * Loading to either Content or Error. When the file is downloadable, it also starts a separate
 * fetch of the media to record a shareable path. onShareMedia emits a share event with that path,
 * or a not-downloaded event while the path is unknown. onRetry deletes the file being shown and
 * calls start again, so start must run before it.
 */
package com.m360.android.media.ui.viewer.pdf

import android.net.Uri
import com.m360.android.media.ui.navigator.PdfViewerNavigation
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.interactor.GetMediaInteractor
import com.m360.mobile.media.core.interactor.LoadPdfFileInteractor
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PdfViewerPresenter(
    private val uiScope: CoroutineScope,
    private val getMediaInteractor: GetMediaInteractor,
    private val loadPdfFileInteractor: LoadPdfFileInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper
) {

    private val _uiModel = MutableStateFlow<PdfViewerUiModel>(PdfViewerUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<PdfViewerNavigation>()
    val navigation = KmpFlow(_navigation)

    private lateinit var mediaId: Id<Media>
    /**
     * Stays null until the fetch launched by downloadMedia assigns it, so sharing before then
     * reports the PDF as not downloaded.
     */
    private var mediaFilePath: String? = null
    fun start(mediaId: Id<Media>) {
        this.mediaId = mediaId
        _uiModel.value = PdfViewerUiModel.Loading
        uiScope.launch {
            _uiModel.value = when (val response = loadPdfFileInteractor.load(LoadPdfFileInteractor.Request(mediaId))) {
                is LoadPdfFileInteractor.Response.Success -> {
                    if (response.isDownloadable) {
                        // Launched without being awaited, so Content is published before the share
                        // path is known.
                        downloadMedia()
                    }

                    PdfViewerUiModel.Content(
                        uri = Uri.fromFile(File(response.filePath)),
                        isShareable = response.isDownloadable
                    )
                }

                is LoadPdfFileInteractor.Response.Failure -> PdfViewerUiModel.Error(errorUiModelMapper.mapError(response.error))
            }
        }
    }

    /**
     * Reads mediaId, so it only works after start has set it.
     */
    private fun downloadMedia(): Job = uiScope.launch {
        val response = getMediaInteractor.execute(GetMediaInteractor.Request(mediaId))
        mediaFilePath = response.firstOrNull
    }

    fun onShareMedia(): Job = uiScope.launch {
        val path = mediaFilePath
        // A MutableSharedFlow with no replay or buffer drops this event if nothing is collecting
        // navigation at that moment.
        if (path != null) _navigation.emit(PdfViewerNavigation.SharePdf(path)) else _navigation.emit(PdfViewerNavigation.PdfIsNotDownloaded)
    }

    fun onRetry() {
        val state = uiModel.value

        // Only Content carries a file uri; from Loading or Error the screen just reloads without
        // deleting anything.
        if (state is PdfViewerUiModel.Content) {
            state.uri.path?.let {
                // Remove the file in order to force a refresh when calling start
                File(it).delete()
            }
        }

        // Throws UninitializedPropertyAccessException if start was never called, since mediaId is
        // lateinit.
        start(mediaId)
    }
}
