/*
 * Maps a course element type to the collection type its posts go to, for example SHEET to Sheets.
 */
@file:JvmName("PostCollectionTypeKt")

package com.m360.mobile.forum.core.entity

import com.m360.mobile.course.core.entity.CourseElement

fun CourseElement.Type.toPostCollectionType(): PostCollectionType = when (this) {
    CourseElement.Type.MEDIA -> PostCollectionType.Medias
    CourseElement.Type.SHEET -> PostCollectionType.Sheets
    CourseElement.Type.QUESTION -> PostCollectionType.Questions
    CourseElement.Type.POLL -> PostCollectionType.Polls
    // External content has no post collection, so asking for one throws.
    CourseElement.Type.EXTERNAL_CONTENT -> throw IllegalArgumentException(
        "Can't write post to external content"
    )
}
