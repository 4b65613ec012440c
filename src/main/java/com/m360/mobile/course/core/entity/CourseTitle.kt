/*
 * Pairs a course's id with its title, a light reference to a course.
 */
package com.m360.mobile.course.core.entity

import com.m360.mobile.util.Id

data class CourseTitle(
    val id: Id<Course>,
    val title: String,
)
