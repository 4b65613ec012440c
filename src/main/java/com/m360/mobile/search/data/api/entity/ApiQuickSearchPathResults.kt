/*
 * Serializable quick-search response pairing path hits with the paging meta that the shared result
 * base requires.
 */
package com.m360.mobile.search.data.api.entity

import kotlinx.serialization.Serializable

@Serializable
internal data class ApiQuickSearchPathResults(
    val results: List<ApiQuickSearchPath>,
    override val meta: Meta
) : ApiQuickSearchResult() {
    companion object {
        /**
         * Stands for a search with no path hits, reporting a page total of zero.
         */
        fun empty() = ApiQuickSearchPathResults(listOf(), Meta(page = Page(total = 0)))
    }
}
