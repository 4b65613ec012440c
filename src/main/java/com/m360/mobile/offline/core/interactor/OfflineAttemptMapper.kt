/*
 * Converts an attempt into the body sent by the offline upload, attaching SCORM data when a SCORM
 * attempt is given.
 */
package com.m360.mobile.offline.core.interactor

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.data.api.toApi
import com.m360.mobile.offline.data.api.ApiOfflineAttempt
import com.m360.mobile.offline.data.api.ApiOfflineCourseElement
import com.m360.mobile.scorm.core.entity.ScormAttempt
import kotlinx.datetime.Instant

/**
 * Elements whose type string matches no upload element type name exactly are dropped. Global time
 * is cut to whole seconds, so 90.9 s gives 90. completedAt becomes an ISO-8601 instant string.
 */
internal fun Attempt.toApi(scormAttempt: ScormAttempt?) = ApiOfflineAttempt(
    _id = id.raw,
    course = context.courseId.raw,
    context = context.toApi(),
    elements = elements.mapNotNull { element ->
        ApiOfflineCourseElement.Type.entries.find { it.name == element.type.raw }?.let { ApiOfflineCourseElement(element.id.raw, it) }
    },
    progress = progress,
    answers = answers.map { it.toApi() },
    result = result,
    globalTime = globalTime.inWholeSeconds,
    isFinished = isFinished,
    lang = language,
    completedAt = completedAt?.let { Instant.fromEpochMilliseconds(it.milliseconds).toString() },
    scormData = scormAttempt?.data,
)
