/*
 * Shows one kind of search results as a growing list, loading page after page through
 * SearchInteractor. start() builds the request and loads page one, onLoadNextPage() appends the
 * next page until the list ends, and onRetry() restarts from page one. The loading flag and
 * loadJob keep at most one load running.
 */
package com.m360.mobile.search.ui.detail

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.search.core.interactor.SaveFiltersInteractor
import com.m360.mobile.search.core.interactor.SearchInteractor
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.search.core.model.defaultFilterSelection
import com.m360.mobile.search.ui.main.SearchResultHandler
import com.m360.mobile.search.ui.main.SearchResultItemUiModel
import com.m360.mobile.search.ui.main.SearchResultSectionType
import com.m360.mobile.search.ui.main.SearchUiModelMapper
import com.m360.mobile.search.ui.main.toFilter
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

sealed class SearchDetailUiModel {
    data object Loading : SearchDetailUiModel()

    data object Empty : SearchDetailUiModel()

    data class Error(val error: ErrorUiModel) : SearchDetailUiModel()

    data class Content(val items: List<SearchResultItemUiModel>, val isInitialLoading: Boolean, val endOfList: Boolean) : SearchDetailUiModel()
}

/** One kind of results of a search, page after page. */
class SearchDetailPresenter(
    uiScope: CoroutineScope,
    resultHandler: SearchResultHandler,
    private val searchInteractor: SearchInteractor,
    private val saveFiltersInteractor: SaveFiltersInteractor,
    private val uiModelMapper: SearchUiModelMapper,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by uiScope, SearchResultHandler by resultHandler {
    private val _uiModel = MutableStateFlow<SearchDetailUiModel>(SearchDetailUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    /**
     * Set by start(), which must run before onRetry() or onLoadNextPage(); it is replaced only
     * when a page succeeds, so it holds the last page that loaded.
     */
    private lateinit var request: SearchInteractor.Request.DetailSearch
    private var loading = false
    private var loadJob: Job? = null

    fun start(type: SearchResultSectionType, query: String, sort: Sort, groupId: String? = null, loadDefaultFilters: Boolean = false) {
        // Resets the saved filters to defaultFilterSelection before searching, when asked.
        if (loadDefaultFilters) saveFiltersInteractor.execute(SaveFiltersInteractor.Request.SetSelection(defaultFilterSelection))
        // Cancels a running load; a cancelled job never reaches the end of load(), so the flag is
        // cleared here or no load could start again.
        loadJob?.cancel()
        loading = false
        request = SearchInteractor.Request.DetailSearch(query = query, sort = sort, type = type.toFilter(), groupId = groupId)
        onRetry()
    }

    fun onRetry() {
        _uiModel.value = SearchDetailUiModel.Loading
        load(1)
    }

    fun onLoadNextPage() {
        val content = _uiModel.value as? SearchDetailUiModel.Content ?: return
        // Skips once endOfList is set, so an empty or failed page stops the paging.
        if (!content.endOfList) load(request.currentPage + 1)
    }

    private fun load(page: Int) {
        if (loading) return
        loading = true
        loadJob = launch {
            // Read before the request: after onRetry() the model is Loading, so current is empty
            // and page one replaces the list instead of extending it.
            val current = (_uiModel.value as? SearchDetailUiModel.Content)?.items.orEmpty()
            val pageRequest = request.copy(currentPage = page)
            val response = searchInteractor.execute(pageRequest)
            // Throws if start() cancelled this job in the meantime, so a stale response never
            // overwrites the new search.
            ensureActive()
            // Empty or failed responses keep the earlier items and end the list; only when nothing
            // has loaded yet do they show Empty or Error.
            _uiModel.value = when (response) {
                is SearchInteractor.Response.Success -> {
                    request = pageRequest
                    val items = uiModelMapper.mapFullSearch(response.searchResult, response.errors, response.filterType)
                        .sections.flatMap { it.items }
                    // A short page ends the list: with pageSize 20 and 12 new items, endOfList is
                    // true, while exactly 20 leaves room for another load.
                    SearchDetailUiModel.Content(current + items, isInitialLoading = false, endOfList = items.size < request.pageSize)
                }
                is SearchInteractor.Response.Empty ->
                    if (current.isEmpty()) SearchDetailUiModel.Empty else SearchDetailUiModel.Content(current, false, endOfList = true)
                is SearchInteractor.Response.Failure ->
                    if (current.isEmpty()) SearchDetailUiModel.Error(errorUiModelMapper.mapError(response.error))
                    else SearchDetailUiModel.Content(current, false, endOfList = true)
            }
            loading = false
        }
    }
}
