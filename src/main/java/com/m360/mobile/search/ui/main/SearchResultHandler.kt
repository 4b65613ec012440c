/*
 * Declares how a picked search result becomes navigation, plus the mapping from a course element's
 * type to the player's navigation type used when building that navigation.
 */
package com.m360.mobile.search.ui.main

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.navigation.CourseElementNavigation
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.navigation.Navigation

/**
 * Maps one to one by name; because the when is an exhaustive expression, a new CourseElement.Type
 * stops compilation until it is mapped here.
 */
internal fun CourseElement.Type.getNavigationType(): CourseElementNavigation.Type = when (this) {
    CourseElement.Type.MEDIA -> CourseElementNavigation.Type.MEDIA
    CourseElement.Type.POLL -> CourseElementNavigation.Type.POLL
    CourseElement.Type.QUESTION -> CourseElementNavigation.Type.QUESTION
    CourseElement.Type.SHEET -> CourseElementNavigation.Type.SHEET
    CourseElement.Type.EXTERNAL_CONTENT -> CourseElementNavigation.Type.EXTERNAL_CONTENT
}

/** What a search screen does with a chosen result: a navigation. */
interface SearchResultHandler {
    val navigation: KmpFlow<Navigation>

    fun onSearchResultSelected(navigationItem: SearchResultNavigation)
}
