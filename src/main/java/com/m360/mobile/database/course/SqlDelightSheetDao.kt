/*
 * Converts course sheets between the domain model and the database row. The row stores a language
 * that the model does not carry, so the caller supplies it on the way in and it is dropped on the
 * way back.
 */
package com.m360.mobile.database.course

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId

/**
 * Unwraps ids to their raw values and the sync timestamp to milliseconds. A missing linked media
 * id stays null.
 */
internal fun CourseElement.Sheet.toDbSheet(language: String): DbSheet {
    return DbSheet(
        id = id.raw,
        linkedMediaId = linkedMediaId?.raw,
        title = title,
        htmlBody = htmlBody,
        language = language,
        syncedAt = syncedAt.milliseconds,
        isDownloadable = isDownloadable,
        createdForCourseId = createdForCourseId,
    )
}

/**
 * Rewraps raw strings as typed ids and milliseconds as a Timestamp. The stored language is
 * ignored, so sheets in different languages map to identical models.
 */
internal fun DbSheet.toModel(): CourseElement.Sheet {
    return CourseElement.Sheet(
        id = id.toId(),
        title = title,
        htmlBody = htmlBody,
        linkedMediaId = linkedMediaId?.toId(),
        createdForCourseId = createdForCourseId,
        syncedAt = Timestamp(syncedAt),
        isDownloadable = isDownloadable,
    )
}
