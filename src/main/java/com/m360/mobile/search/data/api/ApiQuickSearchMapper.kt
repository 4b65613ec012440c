/*
 * Converts quick-search API entities into domain QuickSearchItem values and maps the API activity
 * type onto CourseElement.Type. Any entity missing a required field yields null, so callers can
 * drop incomplete results.
 */
package com.m360.mobile.search.data.api

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.search.core.model.QuickSearchItem
import com.m360.mobile.search.data.api.entity.ApiQuickSearchActivity
import com.m360.mobile.search.data.api.entity.ApiQuickSearchCourse
import com.m360.mobile.search.data.api.entity.ApiQuickSearchPath
import com.m360.mobile.search.data.api.entity.ApiQuickSearchResult
import com.m360.mobile.search.data.api.entity.ApiSearchActivityCollectionType

fun ApiQuickSearchCourse.toEntity() = if (original_id != null && name != null) QuickSearchItem.Course(original_id, name) else null

fun ApiQuickSearchPath.toEntity() = if (original_id != null && name != null) QuickSearchItem.Path(original_id, name) else null

/**
 * An activity also needs its type and parent course id; the type's raw value is converted with
 * toEntity.
 */
fun ApiQuickSearchActivity.toEntity() = if (original_id != null && name != null && type != null && course_id != null) {
    QuickSearchItem.Activity(original_id, name, type.raw.toEntity(), course_id)
} else {
    null
}

/**
 * This when is an expression, so it must cover every value; a new API type will not compile until
 * it is mapped here.
 */
fun ApiSearchActivityCollectionType.toEntity() = when (this) {
    ApiSearchActivityCollectionType.question -> CourseElement.Type.QUESTION
    ApiSearchActivityCollectionType.poll -> CourseElement.Type.POLL
    ApiSearchActivityCollectionType.media -> CourseElement.Type.MEDIA
    ApiSearchActivityCollectionType.sheet -> CourseElement.Type.SHEET
}

/**
 * Takes the total from the response's page metadata rather than counting the returned items.
 */
val ApiQuickSearchResult.totalResults get() = meta.page.total
