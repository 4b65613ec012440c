/*
 * Holds the use cases of search filters and quick search, all built on FiltersRepository's stored
 * selection. GetFiltersInteractor merges static and dynamic filters for a query.
 * SaveFiltersInteractor writes a new selection or narrows it to one group. QuickSearchInteractor
 * sends the current selection with the query and returns the first few hits. Errors become
 * M360Error through toM360Error.
 */
package com.m360.mobile.search.core.interactor

import com.m360.mobile.search.core.boundary.FiltersRepository
import com.m360.mobile.search.core.boundary.QuickSearchRepository
import com.m360.mobile.search.core.model.Filter
import com.m360.mobile.search.core.model.FilterCategory
import com.m360.mobile.search.core.model.FilterGroup
import com.m360.mobile.search.core.model.FilterSelection
import com.m360.mobile.search.core.model.QuickSearchItem
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.getOrNull

/** The filters offered for a query (static and dynamic) with the current selection. */
class GetFiltersInteractor(
    private val filtersRepository: FiltersRepository,
    private val localeRepository: LocaleRepository,
) {
    sealed class Response {
        data class Success(val filters: Map<FilterCategory, List<Filter>>, val selection: FilterSelection) : Response() {
            /**
             * A shortcut to the selection's selected entries.
             */
            val selected get() = selection.selected
        }

        data class Failure(val error: M360Error) : Response()
    }

    /**
     * Map plus keeps the keys of both maps, and for a shared category the dynamic list replaces
     * the static one. For example, {Type: [a]} + {Type: [b]} gives {Type: [b]}. Dynamic filters
     * use the current content language.
     */
    suspend fun execute(query: String, groupId: String? = null): Response =
        filtersRepository.getDynamicFilters(query, localeRepository.getCurrentContentLanguage()).fold(
            { dynamic -> Response.Success(filtersRepository.staticFilters + dynamic, filtersRepository.getSelectedFilters()) },
            { Response.Failure(it.toM360Error()) },
        )
}

class SaveFiltersInteractor(private val filtersRepository: FiltersRepository) {
    sealed class Request {
        /** Narrows the search to this group. */
        data class SetGroup(val groupId: String) : Request()

        data class SetSelection(val selection: FilterSelection) : Request()
    }

    /**
     * SetGroup replaces any selected groups with this one (empty name, flag true) and keeps the
     * rest of the selection.
     */
    fun execute(request: Request) = filtersRepository.saveSelectedFilters(
        when (request) {
            is Request.SetGroup -> filtersRepository.getSelectedFilters()
                .copy(groups = listOf(FilterGroup.SelectedGroup(Id(request.groupId), "") to true))
            is Request.SetSelection -> request.selection
        },
    )
}

/** A few hits of each kind, as the user types. */
class QuickSearchInteractor(
    private val quickSearchRepository: QuickSearchRepository,
    private val filtersRepository: FiltersRepository,
) {
    sealed class Response {
        /**
         * Both outcomes carry the count of selected filters.
         */
        abstract val filtersCount: Int

        data class Success(override val filtersCount: Int, val items: List<QuickSearchItem>) : Response() {
            /**
             * Returns items unchanged.
             */
            fun getCombinedItems() = items
        }

        data class Failure(override val filtersCount: Int, val error: M360Error) : Response()
    }

    suspend fun execute(query: String, sort: Sort): Response {
        val filters = filtersRepository.getSelectedFilters()
        // Always asks for page 1 with PAGE_SIZE. Courses, paths and activities are then joined in
        // that order, and a kind whose getOrNull is null adds nothing, so the other kinds still
        // come back.
        return quickSearchRepository.getQuickSearchResults(query, sort, filters, PAGE_SIZE, 1).fold(
            { result ->
                Response.Success(
                    filters.count(),
                    listOf(result.courses, result.paths, result.activities).flatMap { it.getOrNull()?.results.orEmpty() },
                )
            },
            { Response.Failure(filters.count(), it.toM360Error()) },
        )
    }

    private companion object {
        const val PAGE_SIZE = 3
    }
}
