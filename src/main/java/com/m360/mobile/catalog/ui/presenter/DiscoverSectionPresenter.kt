/*
 * Loads the trainings of one discover section page by page and publishes them as
 * DiscoverSingleSectionUiModel through uiModel. start records the section, title and optional
 * group and kicks off loadMore, which fetches the catalog, picks the matching section and hands
 * its trainings to loadTrainings. loadTrainings resolves them into display items that are appended
 * to what is already shown. canLoadMore and the Content's loadMore flag gate paging, pageIndex
 * advances after each fetch, and onTryAgainClick resets paging after an error. start must be
 * called before loadMore, since sectionId and title are lateinit.
 */
package com.m360.mobile.catalog.ui.presenter

import com.m360.mobile.catalog.core.entity.CatalogSectionContent
import com.m360.mobile.catalog.core.entity.CatalogTraining
import com.m360.mobile.catalog.core.interactor.GetDiscoverInteractor
import com.m360.mobile.catalog.core.interactor.GetDiscoverItemsInteractor
import com.m360.mobile.catalog.ui.model.DiscoverSectionId
import com.m360.mobile.catalog.ui.model.DiscoverSingleSectionUiModel
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.reportFailure
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DiscoverSectionPresenter(
    uiScope: CoroutineScope,
    private val getDiscoverInteractor: GetDiscoverInteractor,
    private val getDiscoverItemsInteractor: GetDiscoverItemsInteractor,
    private val discoverUiModelMapper: DiscoverUiModelMapper,
) : CoroutineScope by uiScope {

    /**
     * Null means the catalog is loaded without a group, in which case pageIndex and sectionId are
     * not sent.
     */
    private var groupId: Id<Group>? = null
    private var pageIndex = 0
    private lateinit var sectionId: DiscoverSectionId
    private lateinit var title: String
    private val _uiModel = MutableStateFlow<DiscoverSingleSectionUiModel>(DiscoverSingleSectionUiModel.Loading)
    val uiModel = KmpStateFlow<DiscoverSingleSectionUiModel>(_uiModel)

    /**
     * Current content, or null while Loading or Error; loadMore and loadTrainings read it to
     * decide on paging and to append.
     */
    private val data get() = _uiModel.value as? DiscoverSingleSectionUiModel.Content

    /**
     * Cleared when a request starts and set again only after loadTrainings publishes content, so
     * overlapping calls launch one request and an error stops paging until onTryAgainClick.
     */
    private var canLoadMore = true

    fun start(sectionId: DiscoverSectionId, title: String, groupId: Id<Group>?) {
        this.sectionId = sectionId
        this.groupId = groupId
        this.title = title
        _uiModel.value = DiscoverSingleSectionUiModel.Loading
        loadMore()
    }

    fun loadMore() {
        // Stop once the last published page reported no further items.
        if (data?.loadMore == false) return
        if (!canLoadMore) return
        canLoadMore = false
        launch {
            val response =
                groupId
                    ?.let { groupId ->
                        getDiscoverInteractor.load(
                            GetDiscoverInteractor.Request.ByGroup(
                                groupId = groupId,
                                pageIndex = pageIndex,
                                sectionId = sectionId,
                                // specific values for this section
                                nbMaxOfContent = Int.MAX_VALUE,
                            )
                        )
                    }
                    ?: getDiscoverInteractor.load(
                        // specific values for this section
                        GetDiscoverInteractor.Request.NoGroup(
                            nbMaxOfContent = Int.MAX_VALUE,
                        )
                    )

            when (response) {
                is GetDiscoverInteractor.Response.Failure -> {
                    _uiModel.value = DiscoverSingleSectionUiModel.Error(
                        error = discoverUiModelMapper.map(response.error)
                    )
                }

                is GetDiscoverInteractor.Response.Offline -> {
                    // Offline data gets an unbounded freshness and the default total of zero, so
                    // the result has loadMore false and paging stops.
                    loadTrainings(
                        trainings = response.downloadedTraining,
                        freshness = Duration.INFINITE,
                    )
                }

                is GetDiscoverInteractor.Response.Success -> {
                    val outcome = try {
                        val sections = response.sections
                        // Takes the first section whose id or name matches. No match throws
                        // NoSuchElementException and a non-training section throws
                        // ClassCastException; both are caught and turned into Failure below.
                        val section = sections.first { it.sectionId == sectionId || it.name == title }
                        val sectionWithSectionId = section.content as CatalogSectionContent.Trainings
                        loadTrainings(
                            trainings = sectionWithSectionId.trainings,
                            totalItems = section.nbTotal,
                            freshness = 1.days,
                        )
                        Success(Unit)
                    } catch (e: Throwable) {
                        Failure(e)
                    }
                    if (outcome is Either.Second) {
                        _uiModel.value = DiscoverSingleSectionUiModel.Error(
                            error = discoverUiModelMapper.map(outcome.value.toM360Error())
                        )
                    }
                    outcome.reportFailure()
                }
            }
            // Advances even after Failure or Error, which is why onTryAgainClick resets it to
            // zero.
            pageIndex++
        }
    }

    fun onTryAgainClick() {
        pageIndex = 0
        canLoadMore = true
        _uiModel.value = DiscoverSingleSectionUiModel.Loading
        loadMore()
    }

    private suspend fun loadTrainings(
        trainings: List<CatalogTraining>,
        totalItems: Int = 0,
        freshness: Duration,
    ) {

        getDiscoverItemsInteractor.load(
            request = GetDiscoverItemsInteractor.Request(
                trainings = trainings,
                refreshThreshold = freshness,
            ),
        ).getOrNull()?.let { (it as? GetDiscoverItemsInteractor.Response.Success)?.let { success ->
            val trainingsItems =
                discoverUiModelMapper.mapTrainingToDiscoverItem(success)
            // Appends to the shown list. For example, 20 shown plus 20 new with nbTotal 55 gives
            // 40 items and loadMore true, while reaching 55 sets it false.
            val items = (data?.trainings ?: emptyList()) + trainingsItems

            _uiModel.value = DiscoverSingleSectionUiModel.Content(
                trainings = items,
                loadMore = items.size < totalItems,
            )
            canLoadMore = true
            }
        } ?: run {
            // Reached when the items request failed or returned a non-Success response;
            // canLoadMore stays false.
            _uiModel.value = DiscoverSingleSectionUiModel.Error(
                error = discoverUiModelMapper.map(IllegalStateException("Discover items not loaded").toM360Error())
            )
        }
    }
}
