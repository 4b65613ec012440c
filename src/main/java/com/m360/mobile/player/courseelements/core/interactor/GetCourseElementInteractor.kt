/*
 * Loads one course element for the player together with its media, the cached attempt it is played
 * in, the learner's answer in that attempt, and whether the answer may still be edited. Only the
 * element itself is required; a missing attempt, answer or media leaves those fields null.
 */
package com.m360.mobile.player.courseelements.core.interactor

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.player.courseplayer.core.entity.ErrorLevel
import com.m360.mobile.player.courseplayer.core.interactor.helper.RandomErrorPicker
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrNull
import kotlin.time.Duration

/** An element with its linked media, the attempt it is played in and the learner's answer. */
class GetCourseElementInteractor(
    private val courseElementRepository: CourseElementRepository,
    private val attemptRepository: AttemptRepository,
    private val mediaRepository: MediaRepository,
    private val randomErrorPicker: RandomErrorPicker,
) {
    data class Request(
        val courseElementId: Id<CourseElement>,
        val elementType: CourseElement.Type,
        val attemptId: Id<Attempt>?,
        val shouldCreateAttempt: Boolean,
    )

    sealed class Response {
        data class Success(
            val courseElement: CourseElement,
            val media: Media?,
            val attempt: Attempt?,
            val userAnswer: Answer?,
            val canEditAnswer: Boolean,
        ) : Response()

        data class Failure(val error: Error) : Response()
    }

    enum class Error(val errorLevel: ErrorLevel) { CONTENT_MISSING(ErrorLevel.MAJOR) }

    suspend fun execute(request: Request): Response {
        // When the picker returns an error, it is returned before any lookup.
        randomErrorPicker.pick(Error.entries)?.let { return Response.Failure(it) }
        val element = when (val result = courseElementRepository.getCourseElement(request.elementType, request.courseElementId, Duration.INFINITE)) {
            is Either.First -> result.value
            is Either.Second -> return Response.Failure(Error.CONTENT_MISSING)
        }
        // A media element is its own media, so its id is reused as a media id. Other elements use
        // their linked media id, which may be null.
        val mediaId = if (element is CourseElement.Media) Id<Media>(element.id.raw) else element.linkedMediaId
        // The attempt is read from the cache only when an attempt id was given.
        val attempt = request.attemptId?.let { attemptRepository.getCachedAttempt(it).getOrNull() }
        // The first answer for the element is taken, whether it was sent or not.
        val answer = attempt?.answers?.firstOrNull { it.courseElementId == element.id }
        // Editing requires shouldCreateAttempt and is refused once a sent answer exists under
        // committed-answer options. For example, shouldCreateAttempt true, isCommittedAnswer true
        // and a sent answer give false. The same request with an unsent answer, or with no cached
        // attempt, gives true.
        return Response.Success(
            courseElement = element,
            media = mediaId?.let { mediaRepository.getMedia(it, Duration.INFINITE).getOrNull() },
            attempt = attempt,
            userAnswer = answer,
            canEditAnswer = request.shouldCreateAttempt && !(attempt?.options?.isCommittedAnswer == true && answer?.isSent == true),
        )
    }
}
