/*
 * Models search destinations as a sealed subclass of Navigation, so an exhaustive when over
 * SearchNavigation needs only the Detail and Quick branches.
 */
package com.m360.mobile.search.navigation

import com.m360.mobile.util.navigation.Navigation

sealed class SearchNavigation : Navigation() {
    data class Detail(
        val query: String,
        val sort: String,
        val type: String,
        val title: String,
        val count: Int? = null,
        val groupId: String? = null,
        val loadDefaultFilters: Boolean = false,
    ) : SearchNavigation()

    /**
     * Every field has a default, so Quick() with no arguments is valid, and tagIds is empty rather
     * than null.
     */
    data class Quick(
        val groupId: String? = null,
        val type: String? = null,
        val sort: String? = null,
        val tagIds: List<String> = emptyList(),
        val catalogId: String? = null,
    ) : SearchNavigation()
}
