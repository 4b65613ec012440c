/*
 * Declares the paged quick-search call.
 */
package com.m360.mobile.search.core.boundary

import com.m360.mobile.search.core.model.FilterSelection
import com.m360.mobile.search.core.model.QuickSearchResult
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.util.Either

interface QuickSearchRepository {
    /**
     * QuickSearchInteractor asks for page 1 with a page size of 3.
     */
    suspend fun getQuickSearchResults(
        query: String,
        sort: Sort,
        filters: FilterSelection,
        pageSize: Int,
        page: Int,
    ): Either<QuickSearchResult, Throwable>
}
