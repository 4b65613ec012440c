/*
 * Models quick search hits with one subtype per kind, each carrying the hit's id and name.
 */
package com.m360.mobile.search.core.model

import com.m360.mobile.course.core.entity.CourseElement

/**
 * A hit of the quick search, by the id of the training or activity it found.
 */
sealed class QuickSearchItem {
    /**
     * The id of the training or activity hit; activities also carry their course's id.
     */
    abstract val originalId: String
    abstract val name: String

    data class Course(override val originalId: String, override val name: String) : QuickSearchItem()

    data class Path(override val originalId: String, override val name: String) : QuickSearchItem()

    /** An activity of a course. */
    data class Activity(
        override val originalId: String,
        override val name: String,
        val type: CourseElement.Type,
        val courseId: String,
    ) : QuickSearchItem()
}
