/*
 * Lists the kinds of collection a post can target, and checks or converts them to course element
 * types.
 */
package com.m360.mobile.forum.core.entity

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.data.api.isCourseElementType
import com.m360.mobile.course.data.api.toCourseElementType

enum class PostCollectionType {
    Users,
    Questions,
    Medias,
    Sheets,
    Polls,
    PathSessions,
    Courses,
    Groups,
    LearningNeeds,
    Responses,
    Posts,
    Projects,
    ;

    /**
     * Both helpers pass the constant's name string, so renaming a constant changes their result.
     */
    fun toCourseElementType(): CourseElement.Type = toCourseElementType(name)
    fun isCourseElementType(): Boolean = isCourseElementType(name)
}
