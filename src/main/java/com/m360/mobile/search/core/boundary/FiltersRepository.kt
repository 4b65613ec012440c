/*
 * Declares where search filters come from and where the user's selection is kept: static filters,
 * dynamic ones per query and language, and a stored selection.
 */
package com.m360.mobile.search.core.boundary

import com.m360.mobile.search.core.model.Filter
import com.m360.mobile.search.core.model.FilterCategory
import com.m360.mobile.search.core.model.FilterSelection
import com.m360.mobile.util.Either

interface FiltersRepository {
    /** The filters every search offers, whatever its query. */
    val staticFilters: Map<FilterCategory, List<Filter>>

    /** The filters the platform offers for this query. */
    suspend fun getDynamicFilters(searchString: String, lang: String): Either<Map<FilterCategory, List<Filter>>, Throwable>

    /**
     * Reading and saving the selection don't suspend. SaveFiltersInteractor reads the selection
     * and then writes it back to change the group.
     */
    fun getSelectedFilters(): FilterSelection

    fun saveSelectedFilters(selection: FilterSelection)
}
