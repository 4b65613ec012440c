/*
 * Runs the search screen's state machine, keeping one SearchUiModel in a state flow that every
 * action rewrites. start applies the group, then loads the filters, applies the requested type,
 * tags, catalog and open-path choices, saves the selection, and runs a full search. Typing runs a
 * debounced quick search. Full search, retry, sort changes and paging all go through
 * loadFullSearchResults. The jobs, currentPage and isLoadingNextPage coordinate these coroutines
 * so that a stale result does not overwrite a newer one.
 */
package com.m360.mobile.search.ui.main

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.search.core.interactor.GetFiltersInteractor
import com.m360.mobile.search.core.interactor.QuickSearchInteractor
import com.m360.mobile.search.core.interactor.SaveFiltersInteractor
import com.m360.mobile.search.core.interactor.SearchInteractor
import com.m360.mobile.search.core.model.FilterCategory
import com.m360.mobile.search.core.model.FilterType
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.search.core.model.forCategory
import com.m360.mobile.search.core.model.forType
import com.m360.mobile.search.navigation.SearchNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * launch runs in uiScope because the presenter delegates CoroutineScope to it. SearchResultHandler
 * is delegated to resultHandler, except navigation, which is overridden below.
 */
class SearchPresenter(
    uiScope: CoroutineScope,
    resultHandler: SearchResultHandler,
    private val quickSearchInteractor: QuickSearchInteractor,
    private val searchInteractor: SearchInteractor,
    private val saveFiltersInteractor: SaveFiltersInteractor,
    private val getFiltersInteractor: GetFiltersInteractor,
    private val uiModelMapper: SearchUiModelMapper,
    private val errorUiModelMapper: ErrorUiModelMapper,
    private val analytics: SearchAnalytics
) : CoroutineScope by uiScope,
    SearchResultHandler by resultHandler {
    /**
     * Kept only so it can be forwarded in the detail navigation built by onSeeMoreTapped.
     */
    private var groupId: String? = null

    /**
     * Stops onLoadNextPage from starting a second page request while one is in flight.
     */
    private var isLoadingNextPage = false

    /**
     * setGroupId resets the whole model first, so it must run before setFilters writes sort and
     * filters into it.
     */
    fun start(params: SearchParams) {
        setGroupId(params.groupId)
        setFilters(params)
    }

    /**
     * Replaces the model with a fresh QuickSearch state, dropping the query, sort and filterCount.
     * With a group set, it shows Loading until SetGroup is saved, then counts the group as one
     * filter.
     */
    fun setGroupId(groupId: String?) {
        this.groupId = groupId
        _uiModel.value = SearchUiModel(
            content = SearchUiModel.Content.QuickSearch()
        )
        groupId?.let {
            _uiModel.update { state -> state.copy(content = SearchUiModel.Content.Loading) }
            launch {
                saveFiltersInteractor.execute(SaveFiltersInteractor.Request.SetGroup(it))
                _uiModel.update { state ->
                    state.copy(
                        filterCount = state.filterCount + 1,
                        content = SearchUiModel.Content.QuickSearch()
                    )
                }
            }
        }
    }

    private val _uiModel = MutableStateFlow(SearchUiModel(content = SearchUiModel.Content.QuickSearch()))
    val uiModel = KmpStateFlow(_uiModel)
    /**
     * Changes only on a successful full search or on clear, so it always holds the last page that
     * loaded.
     */
    private var currentPage: Int = DEFAULT_START_PAGE
    /**
     * searchJob is the debounced quick search. fullSearchJob is the latest full search, and each
     * new one cancels the one before.
     */
    private var searchJob: Job? = null
    private var fullSearchJob: Job? = null
    /**
     * Has no replay, so a destination emitted while nothing collects is dropped.
     */
    private val _searchDetailNavigation = MutableSharedFlow<Navigation>()

    override val navigation: KmpFlow<Navigation> = KmpFlow(
        merge(
            resultHandler.navigation,
            _searchDetailNavigation
        )
    )

    /**
     * The sort from params is applied before the full search, which may then replace it (see
     * onFullSearch). The empty-query reload discards its response.
     */
    private fun setFilters(params: SearchParams) {
        launch {
            _uiModel.update { it.copy(content = SearchUiModel.Content.Loading) }
            params.sort?.let {
                _uiModel.update { state -> state.copy(sort = it) }
            }
            setFilter(params)
            // Reload filters with an empty query
            getFiltersInteractor.execute("")
            onFullSearch(_uiModel.value.query)
        }
    }

    /**
     * On failure it shows Error and saves nothing. setFilters still goes on to onFullSearch, which
     * replaces that Error with Loading.
     */
    private suspend fun setFilter(params: SearchParams) {
        val result = getFiltersInteractor.execute(_uiModel.value.query, params.groupId)
        val fullResponse = when (result) {
            is GetFiltersInteractor.Response.Failure -> {
                val error = errorUiModelMapper.mapError(result.error)
                _uiModel.update { state -> state.copy(content = SearchUiModel.Content.Error(error)) }
                return
            }

            is GetFiltersInteractor.Response.Success -> result
        }
        // setType, setTag and setProviderSource each add one to filterCount when applied, even if
        // no matching filter exists. For example, a type, three tag ids and a catalog id give +3.
        var fullResponseWithFilter = params.type?.toFilter()
            ?.let { type -> setType(fullResponse, type) }
            ?: fullResponse
        if (params.tagIds.isNotEmpty()) {
            fullResponseWithFilter = setTag(fullResponseWithFilter, params.tagIds)
        }
        params.catalogId
            ?.let { setProviderSource(fullResponseWithFilter, it) }
            ?.let { fullResponseWithFilter = it }
        // Applied on every start and not counted in filterCount.
        fullResponseWithFilter = setOpenPathFilter(fullResponseWithFilter)

        // Persists the combined selection; the search that follows is expected to read it through
        // the interactors.
        saveFiltersInteractor.execute(
            SaveFiltersInteractor.Request.SetSelection(fullResponseWithFilter.selection)
        )
    }

    /**
     * Adding the map overrides any existing SessionStatus entry. If no "open" filter exists,
     * listOfNotNull gives an empty list, which clears that category.
     */
    private fun setOpenPathFilter(
        fullResponse: GetFiltersInteractor.Response.Success
    ): GetFiltersInteractor.Response.Success {
        val pathFilter = fullResponse.filters
            .forType(FilterType.Paths)
            .forCategory(FilterCategory.SessionStatus)
            .firstOrNull { it.value == "open" }

        return fullResponse.copy(
            selection = fullResponse.selection.copy(
                selected = fullResponse.selected + mapOf(
                    FilterCategory.SessionStatus to listOfNotNull(pathFilter)
                )
            )
        )
    }

    /**
     * Only the selection's type changes; the selected map is left as it was.
     */
    private fun setType(
        fullResponse: GetFiltersInteractor.Response.Success,
        type: FilterType
    ): GetFiltersInteractor.Response.Success {
        _uiModel.update { it.copy(filterCount = it.filterCount + 1) }
        return fullResponse.copy(
            selection = fullResponse.selection.copy(
                type = type
            )
        )
    }

    /**
     * Either lookup may find nothing, and its category is then set to an empty list. Both
     * categories are replaced together.
     */
    private fun setProviderSource(
        fullResponse: GetFiltersInteractor.Response.Success,
        catalogId: String
    ): GetFiltersInteractor.Response.Success {
        val providersSource = fullResponse.filters
            .forType(FilterType.All)
            .forCategory(FilterCategory.ProviderSource)
            .firstOrNull { it.value == "external" }
        val externalProvider = fullResponse.filters
            .forType(FilterType.Courses)
            .forCategory(FilterCategory.ExternalProvider)
            .firstOrNull { it.value == catalogId }
        _uiModel.update { it.copy(filterCount = it.filterCount + 1) }
        return fullResponse.copy(
            selection = fullResponse.selection.copy(
                selected = fullResponse.selected + mapOf(
                    FilterCategory.ProviderSource to listOfNotNull(providersSource),
                    FilterCategory.ExternalProvider to listOfNotNull(externalProvider)
                )
            )
        )
    }

    /**
     * Tag ids with no matching filter are dropped without notice. The count goes up by one however
     * many tags match.
     */
    private fun setTag(
        fullResponse: GetFiltersInteractor.Response.Success,
        tagIds: List<String>
    ): GetFiltersInteractor.Response.Success {
        val tags = fullResponse.filters
            .forType(FilterType.All)
            .forCategory(FilterCategory.Tag)
            .filter { it.value in tagIds }

        val selected = fullResponse.selected + mapOf(FilterCategory.Tag to tags)
        _uiModel.update { it.copy(filterCount = it.filterCount + 1) }
        return fullResponse.copy(selection = fullResponse.selection.copy(selected = selected))
    }

    /**
     * The raw text is always stored so the field shows exactly what was typed. A search runs only
     * when the trimmed text changes, so going from "java" to "java " searches nothing.
     */
    fun onSearchQueryChanged(query: String) {
        val previousQuery = _uiModel.value.query.trim()
        val currentQuery = query.trim()

        _uiModel.update { it.copy(query = query) }
        if (previousQuery == currentQuery) {
            return
        }

        searchJob?.cancel()
        searchJob = searchWithDebounce(currentQuery)
    }

    /**
     * Cancelling during the 200 ms delay stops the job before any request. ensureActive drops a
     * result that finished after the job was cancelled by a newer keystroke or by onFullSearch.
     */
    private fun searchWithDebounce(query: String) = launch {
        delay(200L)
        val results = loadQuickSearchResults(query, _uiModel.value.sort)
        ensureActive()
        _uiModel.value = results
    }

    /**
     * Failure builds a new model from scratch. Success copies whatever the model holds when the
     * response arrives, so the query kept is the latest typed one.
     */
    private suspend fun loadQuickSearchResults(query: String, sort: Sort): SearchUiModel {
        val quickSearchResult = quickSearchInteractor.execute(query, sort)
        return when (quickSearchResult) {
            is QuickSearchInteractor.Response.Failure -> {
                SearchUiModel(
                    query = query,
                    sort = sort,
                    filterCount = quickSearchResult.filtersCount,
                    content = SearchUiModel.Content.Error(
                        errorUiModelMapper.mapError(quickSearchResult.error)
                    )
                )
            }

            is QuickSearchInteractor.Response.Success -> {
                _uiModel.value.copy(
                    filterCount = quickSearchResult.filtersCount,
                    content = uiModelMapper.mapQuickSearch(quickSearchResult.getCombinedItems())
                )
            }
        }
    }

    /**
     * Cancels any pending debounced quick search so it cannot overwrite the full-search result
     * when its delay ends, and any earlier full search, so the last one asked for wins. Sort
     * rule: a blank query always uses MostRecent; a non-blank query coming from MostRecent
     * switches to MostRelevant; any other sort the user chose is kept.
     */
    fun onFullSearch(query: String, page: Int = DEFAULT_START_PAGE) = launch {
        searchJob?.cancel()
        val newSort = if (query.isBlank()) {
            Sort.MostRecent
        } else if (_uiModel.value.sort == Sort.MostRecent) {
            Sort.MostRelevant
        } else {
            _uiModel.value.sort
        }
        // Loading is shown before the request. hasOneTypeOfResult then sees Loading and sends
        // false for this request.
        _uiModel.update {
            it.copy(
                query = query,
                sort = newSort,
                content = SearchUiModel.Content.Loading
            )
        }
        val results = loadFullSearchResults(query, newSort, page)
        // A newer full search cancels this job, so its older results are thrown away here instead
        // of overwriting.
        ensureActive()
        _uiModel.value = results
        // Logged for every result kind, but not when the job was cancelled.
        analytics.onFullSearchTapped()
    }.also { fullSearchJob?.cancel(); fullSearchJob = it }

    /**
     * Failure and Empty keep the old query and sort and only replace filterCount and content.
     */
    private suspend fun loadFullSearchResults(
        query: String,
        sort: Sort,
        page: Int
    ): SearchUiModel {
        val res = searchInteractor.execute(
            SearchInteractor.Request.FullSearch(
                query = query,
                sort = sort,
                currentPage = page,
                oneTypeResults = hasOneTypeOfResult()
            )
        )
        return when (res) {
            is SearchInteractor.Response.Empty -> {
                _uiModel.value.copy(
                    filterCount = res.filtersCount,
                    content = SearchUiModel.Content.Empty
                )
            }

            is SearchInteractor.Response.Failure -> {
                _uiModel.value.copy(
                    filterCount = res.filtersCount,
                    content = SearchUiModel.Content.Error(
                        errorUiModelMapper.mapError(res.error)
                    )
                )
            }

            is SearchInteractor.Response.Success -> {
                // Advancing the page only on Success lets onRetry and onLoadNextPage work from the
                // last page that loaded.
                currentPage = page
                _uiModel.value.copy(
                    query = res.query,
                    filterCount = res.filtersCount,
                    content = uiModelMapper.mapFullSearch(res.searchResult, res.errors, res.filterType)
                )
            }
        }
    }

    /**
     * Sort and filterCount are kept. Only the pending quick search is cancelled.
     */
    fun onClearSearch() {
        currentPage = DEFAULT_START_PAGE
        searchJob?.cancel()
        _uiModel.update {
            it.copy(
                query = "",
                content = SearchUiModel.Content.QuickSearch()
            )
        }
    }

    /**
     * Reruns the last successful page, which is 1 if none has succeeded since the last clear.
     */
    fun onRetry() {
        onFullSearch(_uiModel.value.query, currentPage)
    }

    /**
     * Only FullSearch content has the banner flag; any other content is returned unchanged.
     */
    fun onErrorBannerClosed() {
        _uiModel.update { currentState ->
            currentState.content.let { content ->
                when (content) {
                    is SearchUiModel.Content.FullSearch -> {
                        currentState.copy(
                            content = content.copy(showErrorBanner = false)
                        )
                    }

                    else -> currentState
                }
            }
        }
    }

    /**
     * Sort changes use the current content type to choose between full and quick search. A full
     * search restarts at page 1, and the sort is applied exactly as chosen, without onFullSearch's
     * blank-query rule.
     */
    fun onSortSelected(sort: Sort) = launch {
        analytics.sortChoiceSelected()
        _uiModel.update { it.copy(sort = sort) }
        val query = _uiModel.value.query
        _uiModel.value = if (_uiModel.value.content is SearchUiModel.Content.FullSearch) {
            loadFullSearchResults(query, sort, 1)
        } else {
            loadQuickSearchResults(query, sort)
        }
    }

    /**
     * Goes through onFullSearch, so the filter change restarts from page 1 and applies its sort
     * rule.
     */
    fun onFilterChanged() {
        onFullSearch(_uiModel.value.query)
    }

    /**
     * Navigation is emitted even when the content is not FullSearch or has no such section; title
     * is then empty and count null. Sort and type are passed by enum name.
     */
    fun onSeeMoreTapped(sectionType: SearchResultSectionType) {
        (_uiModel.value.content as? SearchUiModel.Content.FullSearch)
            ?.sections
            ?.firstOrNull { it.type == sectionType }
            .let { resultSection ->
                SearchNavigation.Detail(
                    query = _uiModel.value.query,
                    sort = _uiModel.value.sort.name,
                    type = sectionType.name,
                    title = resultSection?.title.orEmpty(),
                    count = resultSection?.count,
                    groupId = groupId
                )
            }
            .let { launch { _searchDetailNavigation.emit(it) } }
    }

    /**
     * Runs only on FullSearch content and asks for currentPage + 1. With currentPage at 2 it
     * requests 3, and a success moves currentPage to 3.
     */
    fun onLoadNextPage() = launch {
        if (isLoadingNextPage) {
            return@launch
        }

        val content = _uiModel.value.content as? SearchUiModel.Content.FullSearch ?: return@launch

        isLoadingNextPage = true
        val query = _uiModel.value.query
        val newSort = _uiModel.value.sort
        val newPage = currentPage + 1
        val newContent = loadFullSearchResults(
            query = query,
            sort = newSort,
            page = newPage
        )
        updateContent(
            oldContent = content,
            newContent = newContent
        )
        isLoadingNextPage = false
    }

    /**
     * Empty or Error on a next page keeps the sections already shown and sets hasNextPage to false
     * so paging stops. A FullSearch result is merged; any other content replaces the model as it
     * is.
     */
    private fun updateContent(
        oldContent: SearchUiModel.Content.FullSearch,
        newContent: SearchUiModel
    ) {
        val content = when (val content = newContent.content) {
            is SearchUiModel.Content.FullSearch -> {
                val sections = mergeSectionItems(
                    oldSections = oldContent.sections,
                    newSections = content.sections
                )
                newContent.copy(
                    content = content.copy(
                        sections = sections
                    )
                )
            }
            is SearchUiModel.Content.Empty,
            is SearchUiModel.Content.Error -> {
                _uiModel.value.copy(content = oldContent.copy(hasNextPage = false))
            }
            else -> newContent
        }
        _uiModel.value = content
    }

    /**
     * The result follows the old sections and their order. A section type found only in the new
     * page is dropped. Items are appended and the count comes from the new page: 10 items plus 10
     * with count 25 give 20 items and count 25.
     */
    private fun mergeSectionItems(
        oldSections: List<SearchResultSectionUiModel>,
        newSections: List<SearchResultSectionUiModel>
    ): List<SearchResultSectionUiModel> {
        return oldSections
            .map { oldSection ->
                val newSection = newSections.firstOrNull { it.type == oldSection.type }
                newSection
                    ?.let { nonEmptySection ->
                        val allItems = oldSection.items + nonEmptySection.items
                        oldSection.copy(items = allItems, count = nonEmptySection.count)
                    } ?: oldSection
            }
    }

    /**
     * True only when exactly one section has a positive count: [5, 0, 0] gives true, while [5, 3]
     * or any non-FullSearch content gives false.
     */
    private fun hasOneTypeOfResult(): Boolean {
        return when (val content = _uiModel.value.content) {
            is SearchUiModel.Content.FullSearch ->
                content.sections.count { it.count > 0 } == 1

            else -> false
        }
    }

    companion object {
        /**
         * Pages are numbered from 1. Clear resets to it, and a sort change or a new full search
         * requests it.
         */
        const val DEFAULT_START_PAGE = 1
    }
}
