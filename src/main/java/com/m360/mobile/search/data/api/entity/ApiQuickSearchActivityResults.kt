/*
 * Serializable quick-search response pairing activity hits with the paging meta that the shared
 * result base requires.
 */
package com.m360.mobile.search.data.api.entity

import kotlinx.serialization.Serializable

@Serializable
internal data class ApiQuickSearchActivityResults(
    val results: List<ApiQuickSearchActivity>,
    override val meta: Meta
) : ApiQuickSearchResult() {
    companion object {
        /**
         * Stands for a search with no activity hits, reporting a page total of zero.
         */
        fun empty() = ApiQuickSearchActivityResults(listOf(), Meta(page = Page(total = 0)))
    }
}
