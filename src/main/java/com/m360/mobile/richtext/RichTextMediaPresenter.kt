/*
 * Loads the medias embedded in a rich text and publishes them as a list of UI models. It also
 * turns a share request for one of them into a sharing navigation event. start shows one Loading
 * placeholder per id and runs every load at once. It then replaces the whole list with Content
 * entries for the loads that succeeded and remembers those medias by id. onMediaShared only acts
 * on a media remembered this way, so it does nothing until start's loads have all finished.
 */
package com.m360.mobile.richtext

import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.interactor.GetMediaInteractor
import com.m360.mobile.media.core.interactor.LoadMediaInteractor
import com.m360.mobile.media.ui.navigation.MediaSharingNavigation
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RichTextMediaPresenter(
    uiScope: CoroutineScope,

    private val loadMediaProvider: LoadMediaInteractor,
    private val mapper: RichTextMediaUiModelMapper,
    private val getMediaInteractor: GetMediaInteractor

) : CoroutineScope by uiScope {

    /**
     * Holds only successful loads, keyed by media id, and stays empty until every load of start
     * has returned.
     */
    private var medias: Map<Id<Media>, Media> = emptyMap()

    private val _uiModel: MutableStateFlow<List<RichTextMediaUiModel>> = MutableStateFlow(emptyList())
    val uiModel: StateFlow<List<RichTextMediaUiModel>> = KmpStateFlow(_uiModel)

    private val _mediaSharingNavigation: MutableSharedFlow<MediaSharingNavigation> = MutableSharedFlow()
    val mediaSharingNavigation: KmpFlow<MediaSharingNavigation> = KmpFlow(_mediaSharingNavigation)

    fun start(mediaIds: List<String>) {
        _uiModel.value = mediaIds.map { id -> mapLoading(id.toId()) }

        val loads = mediaIds.map { id -> async { loadMediaProvider.load(id.toId<Media>()) } }.toTypedArray()

        // Once every load has finished, keep the loaded medias and replace the loading placeholders
        launch {
            val responses = awaitAll(*loads)
            // Failed loads are dropped rather than shown: ids a, b and c with b failing go from
            // three Loading entries to two Content entries, a and c. If a load throws instead of
            // returning a response, awaitAll throws and nothing is updated.
            val successes = responses.filterIsInstance<LoadMediaInteractor.Response.Success>()
            medias = successes.associate { it.media.id to it.media }
            _uiModel.value = successes.map { mapper.map(it) }
        }
    }

    fun onMediaShared(mediaId: Id<Media>) {
        val sharedMedias = medias[mediaId] ?: return

        // A media that is not downloadable by the user is silently ignored.
        if (sharedMedias.isDownloadableByUser()) {
            launch {
                val result = getMediaInteractor.execute(GetMediaInteractor.Request(sharedMedias.id))
                if (result is Either.First) {
                    // The shared flow has no replay, so an event emitted while nothing collects is
                    // lost.
                    _mediaSharingNavigation.emit(MediaSharingNavigation(result.value))
                }
            }
        }
    }

    private fun mapLoading(id: Id<Media>) = RichTextMediaUiModel.Loading(id = id)

}
