/*
 * Converts a stored attempt into the player's attempt model. Ids are unwrapped to their raw values
 * and the remaining fields are copied across. The attempt's element summaries are resolved against
 * a map of full course elements, keeping their order. Summaries with no matching element are
 * dropped, and a media element takes the summary's name as its title when one is given. A finished
 * attempt with no recorded last-played element falls back to its final element.
 */
package com.m360.mobile.player.courseplayer.data.mapper

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.core.entity.CourseElementSummary
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.util.Id

fun Attempt.toPlayerAttempt(
    courseElementMap: Map<Id<CourseElement>, CourseElement>
): PlayerAttempt {
    return PlayerAttempt(
        id = this.id.raw,
        userId = this.authorId.raw,
        context = this.context,
        options = this.options,
        elements = mapCourseElements(this, courseElementMap),
        lastPlayedElementId = mapLastPlayedElementId(this)?.raw,
        spentTime = this.globalTime,
        progress = this.progress,
        isFinished = this.isFinished,
        rusticiRegistrationId = this.rusticiEngine?.registrationId,
        result = result?.toEntity(),
    )
}

private fun mapCourseElements(
    attempt: Attempt,
    courseElementMap: Map<Id<CourseElement>, CourseElement>
): List<CourseElement> {
    // Order follows attempt.elements. Summaries whose id is missing from the map are skipped, so
    // the list can be shorter than the attempt's.
    return attempt.elements.asSequence()
        .mapNotNull { elementSummary ->
            val element = courseElementMap[elementSummary.id]
            if (element != null) {
                element.withOverridenMediaTitle(elementSummary)
            } else {
                null
            }
        }
        .toList()
}

private fun CourseElement.withOverridenMediaTitle(elementSummary: CourseElementSummary): CourseElement {
    // Only Media elements with a non-null summary name are changed; every other element is
    // returned as is.
    if (elementSummary.name == null || this !is CourseElement.Media) return this
    return copy(title = elementSummary.name)
}

private fun mapLastPlayedElementId(attempt: Attempt): Id<CourseElement>? {
    // Unfinished attempts keep their own value, null included. A finished attempt with no elements
    // still yields null.
    return if (attempt.isFinished && attempt.lastPlayedElementId == null) {
        // A finished attempt without a last played element falls back to its last element
        attempt.elements.lastOrNull()?.id
    } else {
        attempt.lastPlayedElementId
    }
}

/**
 * The when is exhaustive over the enum, so a new Attempt.Result constant needs a branch here.
 */
fun Attempt.Result.toEntity(): PlayerAttempt.Result = when (this) {
    Attempt.Result.RETRY -> PlayerAttempt.Result.RETRY
    Attempt.Result.FAILED -> PlayerAttempt.Result.FAILED
    Attempt.Result.WAIT -> PlayerAttempt.Result.WAIT
    Attempt.Result.SUCCESS -> PlayerAttempt.Result.SUCCESS
    Attempt.Result.FREE_ATTEMPT_MODULE -> PlayerAttempt.Result.FREE_ATTEMPT_MODULE
    Attempt.Result.OFFLINE_ATTEMPT_MODULE_SUCCESS -> PlayerAttempt.Result.OFFLINE_ATTEMPT_MODULE_SUCCESS
}
