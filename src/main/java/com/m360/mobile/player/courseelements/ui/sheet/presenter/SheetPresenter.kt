/*
 * Loads a sheet course element, shows it as a SheetUiModel state flow, and lets the user open or
 * share the sheet's PDF and its attached media. start builds a request that later runs and retries
 * reuse, fetches the element, publishes the mapped model, and launches background downloads whose
 * file paths are kept in fields guarded by mutexes. The share handlers read those paths under the
 * same locks and emit either a share event or a not-downloaded event. Navigation goes out on two
 * shared flows, one for moves within the course and one for the media viewer. Every coroutine runs
 * in the injected UI scope the class delegates to.
 */
package com.m360.mobile.player.courseelements.ui.sheet.presenter

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.interactor.GetMediaInteractor
import com.m360.mobile.media.ui.navigation.GetMediaViewerNavigationInteractor
import com.m360.mobile.media.ui.navigation.MediaViewerNavigation
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.core.interactor.GetSheetPdfInteractor
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.sheet.SheetUiModel
import com.m360.mobile.player.courseelements.ui.toStringRes
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SheetPresenter(
    uiScope: CoroutineScope,
    private val uiModelMapper: SheetUiModelMapper,
    private val errorMapper: CourseElementErrorViewMapper,
    private val getCourseElement: GetCourseElementInteractor,
    private val getSheetPdfInteractor: GetSheetPdfInteractor,
    internal val getMediaInteractor: GetMediaInteractor,
    private val analytics: PlayerAnalytics,
    private val getMediaViewerNavigationInteractor: GetMediaViewerNavigationInteractor,
) : CoroutineScope by uiScope {

    private lateinit var courseElementId: Id<CourseElement>
    private var media: Media? = null
    /**
     * Internal rather than private, like getMediaInteractor and mediaFilePathMutex, so module code
     * that is given this presenter can set the downloaded media path under that lock.
     */
    internal var mediaFilePath: String? = null
    private var pdfFilePath: String? = null
    /**
     * Kept so the error placeholder's restart action can repeat the same load without start's
     * arguments.
     */
    private lateinit var startRequest: GetCourseElementInteractor.Request

    private val pdfFilePathMutex = Mutex()
    internal val mediaFilePathMutex = Mutex()

    private val _uiModel = MutableStateFlow<SheetUiModel>(SheetUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    /**
     * Default MutableSharedFlow settings mean no replay, so events emitted while nothing collects
     * are lost.
     */
    internal val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation = KmpFlow(_navigation)

    private val _mediaViewerNavigation = MutableSharedFlow<MediaViewerNavigation>()
    val mediaViewerNavigation = KmpFlow(_mediaViewerNavigation)

    fun start(
        elementId: Id<CourseElement>,
        elementType: CourseElement.Type,
        mode: CourseElementContract.Mode,
    ) {
        // Both lateinit fields must be set before onNext, retry or restart run, or they throw.
        this.courseElementId = elementId
        this.startRequest = GetCourseElementInteractor.Request(
            courseElementId = elementId,
            elementType = elementType,
            attemptId = mode.attemptId,
            shouldCreateAttempt = mode.isActive,
        )
        start()
    }

    private fun start() {
        // Reset first so a restart from the error placeholder shows loading again.
        _uiModel.value = SheetUiModel.Loading
        launch {
            val result = getCourseElement.execute(startRequest)
            val uiModel = when (result) {
                is GetCourseElementInteractor.Response.Success -> {
                    // The model is built before the downloads start, and the downloads run in
                    // their own coroutines, so the screen does not wait for files.
                    val uiModel = uiModelMapper.map(result)
                    downloadSheetPdf(result)
                    result.media?.let { downloadMedia(it) }
                    result.attempt?.let { analytics.onPlayActivity(it, result.courseElement) }
                    // Set only on success, so onOpenMedia does nothing until the load succeeds.
                    media = result.media
                    uiModel
                }

                is GetCourseElementInteractor.Response.Failure -> mapError(result.error.toStringRes(), result.error.errorLevel)
            }
            _uiModel.value = uiModel
        }
    }

    /**
     * The placeholder offers two paths: retry moves on to the next element, and restart reloads
     * this one.
     */
    private fun mapError(errorStringRes: String, errorLevel: ErrorLevel) = SheetUiModel.Error(
        errorUiModel = errorMapper.mapPlaceholder(
            errorTextStringResId = errorStringRes,
            errorLevel = errorLevel,
            retryAction = { launch { retryPlaceholder() } },
            restartCourseElement = { start() },
        ),
    )

    private suspend fun retryPlaceholder() = _navigation.emit(InCourseElementNavigation.Next(courseElementId.raw))

    private fun downloadSheetPdf(result: GetCourseElementInteractor.Response.Success) {
        // Non-sheet elements have no PDF, so pdfFilePath stays null and onSharePdf reports not
        // downloaded.
        val sheet = result.courseElement as? CourseElement.Sheet ?: return
        // A null attempt makes isOffline == false evaluate to false, so with no attempt the PDF is
        // never fetched.
        val canDownload = sheet.isDownloadable && result.attempt?.isOffline == false
        // Prefers the attempt's course and falls back to the course the sheet was created for;
        // with neither, nothing is downloaded.
        val courseId = result.attempt?.context?.courseId?.raw ?: sheet.createdForCourseId
        if (canDownload && courseId != null) {
            val request = GetSheetPdfInteractor.Request(
                courseId = Id(courseId),
                sheetId = sheet.id,
                sheetTitle = sheet.title ?: sheet.id.raw,
            )
            launch {
                val result = getSheetPdfInteractor.execute(request)
                // A failure (Second) clears the path and a success (First) stores it, so sharing
                // reflects the latest result.
                if (result is Either.Second) {
                    pdfFilePathMutex.withLock { pdfFilePath = null }
                }
                if (result is Either.First) {
                    pdfFilePathMutex.withLock { pdfFilePath = result.value.filePath }
                }
            }
        }
    }

    private fun downloadMedia(media: Media) {
        // Media the user may not download is never fetched, so mediaFilePath stays null.
        if (!media.isDownloadableByUser()) return
        launch { downloadMediaFile(media = media, presenter = this@SheetPresenter) }
    }

    fun onOpenMedia() {
        media?.let { media ->
            _uiModel.value = uiModelMapper.withMediaLoading(_uiModel.value, isLoading = true)
            launch {
                val result = getMediaViewerNavigationInteractor.get(
                    GetMediaViewerNavigationInteractor.Request(media = media),
                )
                if (result is GetMediaViewerNavigationInteractor.Response.Success) {
                    result.navigation?.let { _mediaViewerNavigation.emit(it) }
                }
                // Runs whether or not navigation was emitted, so the mapper can clear the loading
                // state for success and failure alike.
                _uiModel.value = uiModelMapper.withMediaStarted(_uiModel.value, result)
            }
        }
    }

    fun onCannotOpenMedia() {
        _uiModel.value = uiModelMapper.withMediaCannotOpen(_uiModel.value)
    }

    fun onSharePdf() {
        launch {
            pdfFilePathMutex.withLock {
                // The boolean is true for the sheet PDF and false for media, matching the two
                // share handlers.
                if (pdfFilePath == null) _navigation.emit(InCourseElementNavigation.MediaIsNotDownloaded(true))
                else {
                    _navigation.emit(InCourseElementNavigation.ShareMedia(pdfFilePath!!, true))
                    // The download is counted only when a file was actually shared.
                    analytics.onSheetDownload()
                }
            }
        }
    }

    fun onShareMedia() {
        launch {
            mediaFilePathMutex.withLock {
                if (mediaFilePath == null) _navigation.emit(
                    InCourseElementNavigation.MediaIsNotDownloaded(false),
                )
                else {
                    _navigation.emit(InCourseElementNavigation.ShareMedia(mediaFilePath!!, false))
                    media?.let {
                        analytics.onMediaDownload(
                            mediaId = it.id,
                            fileExtension = mediaFilePath!!.getFileExtension(),
                        )
                    }
                }
            }
        }
    }

    fun onNext() {
        launch { _navigation.emit(InCourseElementNavigation.Next(courseElementId.raw)) }
    }
}
