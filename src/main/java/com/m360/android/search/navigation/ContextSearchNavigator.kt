/*
 * Turns search navigations into activity intents started from the injected context.
 */
package com.m360.android.search.navigation

import android.content.Context
import com.m360.android.search.ui.detail.SearchDetailActivity
import com.m360.android.search.ui.main.SearchActivity
import com.m360.mobile.search.core.model.Sort
import com.m360.mobile.search.navigation.SearchNavigation
import com.m360.mobile.search.navigation.SearchNavigator
import com.m360.mobile.search.ui.main.SearchResultSectionType

class ContextSearchNavigator(private val context: Context) : SearchNavigator {
    /**
     * valueOf maps stored names back to enum entries. It is case-sensitive and throws
     * IllegalArgumentException for a name that matches no entry, which leaves the screen unopened.
     * Quick passes a null type or sort on as null, while Detail requires both.
     */
    override fun navigate(navigation: SearchNavigation) = context.startActivity(
        when (navigation) {
            is SearchNavigation.Quick -> SearchActivity.createIntent(
                context = context,
                groupId = navigation.groupId,
                type = navigation.type?.let(SearchResultSectionType::valueOf),
                sort = navigation.sort?.let(Sort::valueOf),
                tagIds = navigation.tagIds,
                catalogId = navigation.catalogId,
            )
            is SearchNavigation.Detail -> SearchDetailActivity.createIntent(
                context = context,
                sectionType = SearchResultSectionType.valueOf(navigation.type),
                title = navigation.title,
                query = navigation.query,
                sort = Sort.valueOf(navigation.sort),
                count = navigation.count,
                groupId = navigation.groupId,
                loadDefaultFilters = navigation.loadDefaultFilters,
            )
        },
    )
}
