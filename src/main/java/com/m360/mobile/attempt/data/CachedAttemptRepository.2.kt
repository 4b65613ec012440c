package com.m360.mobile.attempt.data

import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.attempt.data.api.ApiNextStep
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.util.Id

/**
 * A null type and any value besides course or path both map to OTHER.
 */
private fun toType(type: ApiNextStep.Training.Type?) = when (type) {
    ApiNextStep.Training.Type.course -> AttemptNextStep.Type.COURSE
    ApiNextStep.Training.Type.path -> AttemptNextStep.Type.PATH
    else -> AttemptNextStep.Type.OTHER
}

// next is the training that comes immediately after the given courseId, if it is available
internal fun List<ApiNextStep.Training>.getNext(courseId: Id<Course>): ApiNextStep.Training? {
    // Returns null when courseId is absent; a later duplicate of the same id is never considered,
    // only the first match.
    val index = indexOfFirst { it._id == courseId.raw }.takeIf { it != -1 } ?: return null
    return getOrNull(index + 1)?.takeIf { it.status == ApiNextStep.Training.Status.available }
}

internal fun ApiNextStep.Training.toAttemptNextStep() = AttemptNextStep(
    id = _id,
    type = toType(type),
)
