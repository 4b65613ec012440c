/*
 * Runs the quick search over the API: it turns a FilterSelection into one ApiSearchQuery, sends it
 * for each kind of result the selected type allows, and maps every page into core items. Each
 * kind's call succeeds or fails on its own, so one failing kind does not hide the others.
 */
package com.m360.mobile.search.data.api

import com.m360.mobile.search.core.boundary.QuickSearchRepository
import com.m360.mobile.search.core.model.FilterCategory
import com.m360.mobile.search.core.model.FilterGroup
import com.m360.mobile.search.core.model.FilterSelection
import com.m360.mobile.search.core.model.FilterType
import com.m360.mobile.search.core.model.QuickSearchResult
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.search.data.api.entity.ApiQuickSearchActivityResults
import com.m360.mobile.search.data.api.entity.ApiQuickSearchCourseResults
import com.m360.mobile.search.data.api.entity.ApiQuickSearchPathResults
import com.m360.mobile.search.data.api.entity.ApiSearchQuery
import com.m360.mobile.util.Either
import com.m360.mobile.util.Success

/** Searches each kind the selection's type takes; the other kinds find nothing. */
class ApiQuickSearchRepository(private val searchApi: SearchApi) : QuickSearchRepository {
    override suspend fun getQuickSearchResults(
        query: String,
        sort: Sort,
        filters: FilterSelection,
        pageSize: Int,
        page: Int,
    ): Either<QuickSearchResult, Throwable> {
        // Only MostRecent sends a sort, newest created first; MostRelevant sends none. Filters
        // become a map from API key to values, e.g. Tag with [a, b] gives "tag" to [a, b], plus a
        // "groups" entry with the raw ids of the checked groups, added only when at least one is
        // checked.
        val request = ApiSearchQuery(
            query = query,
            sort = if (sort == Sort.MostRecent) ApiSearchQuery.SortParams(ApiSearchQuery.SortParams.Field.CreatedAt, ApiSearchQuery.SortParams.Order.Desc) else null,
            filters = filters.selected.mapKeys { (category, _) -> category.key }.mapValues { (_, values) -> values.map { it.value } } +
                filters.groups.orEmpty().filter { it.second }.map { (group, _) -> (group as FilterGroup.SelectedGroup).id.raw }
                    .let { if (it.isEmpty()) emptyMap() else mapOf("groups" to it) },
            page = ApiSearchQuery.PageParams(size = pageSize, current = page),
        )
        val type = filters.type
        // Always Success; kinds not searched get an empty page, and items whose toEntity gives
        // null are dropped while totalResults keeps the server's count. With type Courses, only
        // the courses request is sent.
        return Success(
            QuickSearchResult(
                paths = (if (type == FilterType.All || type == FilterType.Paths) searchApi.searchPaths(request) else Success(ApiQuickSearchPathResults.empty()))
                    .map { QuickSearchResult.Page(it.results.mapNotNull { item -> item.toEntity() }, it.totalResults) },
                courses = (if (type == FilterType.All || type == FilterType.Courses) searchApi.searchCourses(request) else Success(ApiQuickSearchCourseResults.empty()))
                    .map { QuickSearchResult.Page(it.results.mapNotNull { item -> item.toEntity() }, it.totalResults) },
                activities = (if (type == FilterType.All || type == FilterType.Activities) searchApi.searchActivities(request) else Success(ApiQuickSearchActivityResults.empty()))
                    .map { QuickSearchResult.Page(it.results.mapNotNull { item -> item.toEntity() }, it.totalResults) },
            ),
        )
    }

    /**
     * API key of each category; Language is sent as "lang", not under its own name.
     */
    private val FilterCategory.key
        get() = when (this) {
            FilterCategory.ProviderSource -> "providerSource"
            FilterCategory.ExternalProvider -> "externalProvider"
            FilterCategory.CompletionStatus -> "completionStatus"
            FilterCategory.SessionStatus -> "sessionStatus"
            FilterCategory.ActivityType -> "activityType"
            FilterCategory.Tag -> "tag"
            FilterCategory.Skill -> "skill"
            FilterCategory.Language -> "lang"
        }
}
