package com.m360.mobile.search.core.model

import com.m360.mobile.course.core.entity.CourseElement

/**
 * An activity found by the search, with the name it was found under and its course.
 */
data class SearchCourseElement(
    val title: String,
    val courseId: String,
    val courseElement: CourseElement,
)
