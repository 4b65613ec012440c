/*
 * Models one kind of full search results, typed by what that kind returns.
 */
package com.m360.mobile.search.core.model

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.path.core.entity.Path

/**
 * The results of one kind; totalResults counts those of every page.
 */
sealed class SearchSection<T> {
    abstract val results: List<T>
    /**
     * Counts hits over every page, so it can exceed results.size, which holds one page.
     */
    abstract val totalResults: Int

    data class Paths(override val results: List<Path>, override val totalResults: Int) : SearchSection<Path>()

    data class Courses(override val results: List<Course>, override val totalResults: Int) : SearchSection<Course>()

    data class Activities(
        override val results: List<SearchCourseElement>,
        override val totalResults: Int,
    ) : SearchSection<SearchCourseElement>()
}
