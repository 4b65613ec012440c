/*
 * Shows a list of media previews: start adds placeholder rows for ids not yet cached, loads every
 * requested id concurrently, stores successful results in medias and rebuilds uiModel from that
 * cache. Selection and sharing look media up in the same cache, so they do nothing for ids that
 * have not loaded successfully. Sharing fetches the media again and emits a navigation event only
 * for a First result.
 */
package com.m360.android.media.ui.mediapreview.presenter

import com.m360.android.media.ui.navigator.MediaViewerStarter
import com.m360.mobile.design.Colors
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaPreview
import com.m360.mobile.media.core.interactor.GetMediaInteractor
import com.m360.mobile.media.core.interactor.LoadMediaInteractor
import com.m360.mobile.media.ui.image.NoImageThumbnailImage
import com.m360.mobile.media.ui.mediapreview.presenter.MediaPreviewUiModelMapper
import com.m360.mobile.media.ui.navigation.MediaSharingNavigation
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import com.m360.mobile.util.coroutines.KmpFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * All coroutines run in the injected uiScope, so cancelling that scope also cancels pending loads
 * and share requests.
 */
class MediaPreviewListPresenter(
    uiScope: CoroutineScope,
    private val loadMediaProvider: LoadMediaInteractor,
    private val mediaNavigator: MediaViewerStarter,
    internal val mapper: MediaPreviewUiModelMapper,
    internal val getMediaInteractor: GetMediaInteractor,
    internal val showsShareMediaButton: Boolean,
) : CoroutineScope by uiScope {

    /**
     * Keyed by media id, so a later load of the same id replaces the earlier entry.
     */
    internal var medias = mutableMapOf<Id<Media>, Media>()

    internal val _uiModel = MutableStateFlow(emptyList<MediaPreview>())
    val uiModel: StateFlow<List<MediaPreview>> = _uiModel

    internal val _mediaSharingNavigation = MutableSharedFlow<MediaSharingNavigation>()
    val mediaSharingNavigation: KmpFlow<MediaSharingNavigation> = KmpFlow(_mediaSharingNavigation)

    // Adds loading placeholders for unknown ids, then loads every given id and rebuilds the list.
    fun start(mediaIds: List<String>) {
        val ids = medias.keys.map { it.raw }
        // Stops only when every requested id is already cached; an empty list also stops here,
        // because all on an empty list is true.
        if (mediaIds.all { it in ids }) return
        _uiModel.value += mediaIds.filterNot { it in ids }.map { mapLoading(it) }
        // Reloads every given id, cached ones included, each in its own async; the single launch
        // waits for all of them before updating.
        mediaIds.map { async { loadMediaProvider.load(it.toId()) } }.also {
            launch {
                val response = it.awaitAll()
                response.filterIsInstance<LoadMediaInteractor.Response.Success>().map { it.media }
                    .associateBy { it.id }.also { medias += it }
                // Replaces the whole list, placeholders included, with the cached media, so ids
                // whose load failed disappear.
                _uiModel.value = medias.values.map { mapper.map(it, showsShareMediaButton) }
            }
        }
    }

    fun onMediaSelected(mediaId: String) {
        medias[mediaId.toId()]?.also { media ->
            launch {
                mediaNavigator.start(media)
            }
        }
    }

    fun onMediaShared(mediaId: Id<Media>) {
        val media = medias[mediaId]
        if (media != null && media.isDownloadableByUser()) {
            launch {
                val either = getMediaInteractor.execute(GetMediaInteractor.Request(media.id))
                // Any other result is dropped without emitting.
                if (either is Either.First) {
                    _mediaSharingNavigation.emit(MediaSharingNavigation(either.value))
                }
            }
        }
    }

    private fun mapLoading(id: String) = MediaPreview(
        Id(id),
        NoImageThumbnailImage(Colors.onBackgroundSilver),
        "",
        true,
        false,
        null,
    )
}
