package com.m360.mobile.search.core.model

import com.m360.mobile.util.Either

/**
 * The quick search hits of each kind, each kind succeeding or failing on its own.
 */
data class QuickSearchResult(
    val paths: Either<Page<QuickSearchItem.Path>, Throwable>,
    val courses: Either<Page<QuickSearchItem.Course>, Throwable>,
    val activities: Either<Page<QuickSearchItem.Activity>, Throwable>,
) {
    /** A page of hits, and how many hits there are over all pages. */
    data class Page<T : QuickSearchItem>(
        val results: List<T>,
        val totalResults: Int,
    )
}
