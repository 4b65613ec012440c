/*
 * Assembles the end of a played attempt from the attempt the player holds, the answers in its
 * stored copy and, when it may be asked, the next step from the attempt repository. Without a held
 * attempt, nothing else is read.
 */
package com.m360.mobile.player.courseelements.core.interactor

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.AttemptNextStep
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.toId

/** The played attempt's outcome: its result, the share of right answers and, online, the training that comes next. */
class LoadCourseEndElementInteractor(
    private val coursePlayerRepository: CoursePlayerRepository,
    private val attemptRepository: AttemptRepository,
) {
    sealed class Response {
        data class Success(val attempt: PlayerAttempt, val score: Int?, val nextStep: AttemptNextStep?) : Response()
        data object Failure : Response()
    }

    suspend fun execute(courseId: Id<Course>): Response {
        val attempt = coursePlayerRepository.attempt ?: return Response.Failure
        // An unreadable stored copy counts as no answers, so the score drops rather than the call
        // failing.
        val answers = attemptRepository.getCachedAttempt(attempt.id.toId()).getOrNull()?.answers.orEmpty()
        val questions = attempt.elements.filter { it.type == CourseElement.Type.QUESTION }
        // Null when there are no questions. Integer division rounds down, so 2 right out of 3
        // gives 200 / 3 = 66.
        val score = questions.takeIf { it.isNotEmpty() }
            ?.let { q -> q.count { question -> answers.any { it.courseElementId == question.id && it.isCorrect == true } } * 100 / q.size }
        // Also null when the request fails.
        val nextStep = if (attempt.isActive || attempt.id.startsWith("offline_")) null
        else attemptRepository.getNextStep(attempt.id.toId(), courseId).getOrNull()
        return Response.Success(attempt, score, nextStep)
    }
}
