/*
 * Serializable quick-search response pairing course hits with the paging meta that the shared
 * result base requires.
 */
package com.m360.mobile.search.data.api.entity

import kotlinx.serialization.Serializable

@Serializable
internal data class ApiQuickSearchCourseResults(
    val results: List<ApiQuickSearchCourse>,
    override val meta: Meta
) : ApiQuickSearchResult() {
    companion object {
        /**
         * Stands for a search with no course hits, reporting a page total of zero.
         */
        fun empty() = ApiQuickSearchCourseResults(listOf(), Meta(page = Page(total = 0)))
    }
}
