/*
 * Drives a media course element. The public start loads the element through
 * GetCourseElementInteractor, keeps its media, starts a background fetch of the file path when the
 * learner may download it, and publishes content or an error placeholder. onOpenMedia and
 * onCannotOpenMedia only patch the media preview inside the current state through
 * MediaUiModelMapper, while onShareMedia waits for the fetched path before emitting a share or
 * not-downloaded navigation. The public start must run first, since the lateinit id and request it
 * sets are read by every retry and next action.
 */
package com.m360.mobile.player.courseelements.ui.media.presenter

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.interactor.GetMediaInteractor
import com.m360.mobile.media.ui.navigation.GetMediaViewerNavigationInteractor
import com.m360.mobile.media.ui.navigation.MediaViewerNavigation
import com.m360.mobile.player.courseelements.core.interactor.GetCourseElementInteractor
import com.m360.mobile.player.courseelements.navigation.InCourseElementNavigation
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.CourseElementErrorViewMapper
import com.m360.mobile.player.courseelements.ui.media.MediaUiModel
import com.m360.mobile.player.courseelements.ui.sheet.presenter.getFileExtension
import com.m360.mobile.player.courseelements.ui.toStringRes
import com.m360.mobile.player.courseplayer.core.boundary.PlayerAnalytics
import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.getOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MediaPresenter(
    scope: CoroutineScope,
    private val mapper: MediaUiModelMapper,
    private val errorMapper: CourseElementErrorViewMapper,
    private val getCourseElementInteractor: GetCourseElementInteractor,
    private val getMediaInteractor: GetMediaInteractor,
    private val analytics: PlayerAnalytics,
    private val getMediaViewerNavigationInteractor: GetMediaViewerNavigationInteractor,
) : CoroutineScope by scope {

    private lateinit var courseElementId: Id<CourseElement>
    private lateinit var request: GetCourseElementInteractor.Request
    private var media: Media? = null
    /**
     * Stays null when the media isn't downloadable or hasn't loaded; onShareMedia then reports the
     * media as not downloaded.
     */
    private var mediaFilePath: Deferred<String?>? = null

    private val _uiModel = MutableStateFlow<MediaUiModel>(MediaUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<InCourseElementNavigation>()
    val navigation = KmpFlow(_navigation)

    private val _mediaViewerNavigation = MutableSharedFlow<MediaViewerNavigation>()
    val mediaViewerNavigation = KmpFlow(_mediaViewerNavigation)

    fun start(elementId: Id<CourseElement>, elementType: CourseElement.Type, mode: CourseElementContract.Mode) {
        courseElementId = elementId
        request = GetCourseElementInteractor.Request(elementId, elementType, mode.attemptId, mode.isActive)
        start()
    }

    private fun start() {
        // Reset to Loading so a retry from the error placeholder shows progress again.
        _uiModel.value = MediaUiModel.Loading
        launch {
            _uiModel.value = when (val result = getCourseElementInteractor.execute(request)) {
                is GetCourseElementInteractor.Response.Success -> {
                    val media = result.media
                    // A success without media still ends in an informative error, never in
                    // content.
                    if (media == null) {
                        mapError("error_generic_message", ErrorLevel.INFORMATIVE)
                    } else {
                        this@MediaPresenter.media = media
                        if (media.isDownloadableByUser()) {
                            // Runs alongside the rest of the load; its result is reduced to a
                            // nullable path with getOrNull.
                            mediaFilePath = async { getMediaInteractor.execute(GetMediaInteractor.Request(media.id)).getOrNull() }
                        }
                        // Play analytics fire only when the response carries an attempt.
                        result.attempt?.let { analytics.onPlayActivity(it, result.courseElement) }
                        mapper.map(result, media)
                    }
                }
                is GetCourseElementInteractor.Response.Failure -> mapError(result.error.toStringRes(), result.error.errorLevel)
            }
        }
    }

    /**
     * The placeholder's first action moves on to the next element, its second reruns the whole
     * load.
     */
    private fun mapError(message: String, errorLevel: ErrorLevel) = MediaUiModel.Error(
        errorMapper.mapPlaceholder(message, errorLevel, { launch { _navigation.emit(InCourseElementNavigation.Next(courseElementId.raw)) } }, { start() }),
    )

    fun onOpenMedia() {
        // Does nothing until a successful load has set media.
        val media = media ?: return
        // Marks the preview loading; a state that isn't Content is left as it is.
        _uiModel.value = mapper.withMediaLoading(_uiModel.value)
        launch {
            val result = getMediaViewerNavigationInteractor.get(GetMediaViewerNavigationInteractor.Request(media))
            // Navigation is emitted only on success; in every case the preview then stops loading
            // and takes whatever error the mapper derives from the response.
            if (result is GetMediaViewerNavigationInteractor.Response.Success) _mediaViewerNavigation.emit(result.navigation)
            _uiModel.value = mapper.withMediaStarted(_uiModel.value, result)
        }
    }

    /**
     * Stops the preview loading and shows the cannot-open error.
     */
    fun onCannotOpenMedia() {
        _uiModel.value = mapper.withMediaCannotOpen(_uiModel.value)
    }

    fun onShareMedia() {
        launch {
            // Suspends until the path fetch started during loading finishes; with no fetch started
            // the path is null.
            val path = mediaFilePath?.await()
            if (path == null) {
                _navigation.emit(InCourseElementNavigation.MediaIsNotDownloaded(false))
            } else {
                _navigation.emit(InCourseElementNavigation.ShareMedia(path, false))
                // The download analytics report the file extension of the shared path.
                media?.let { analytics.onMediaDownload(it.id, path.getFileExtension()) }
            }
        }
    }

    fun onNext() {
        // emit on a shared flow suspends, so it runs in a coroutine.
        launch { _navigation.emit(InCourseElementNavigation.Next(courseElementId.raw)) }
    }
}
