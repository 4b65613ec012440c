/*
 * Reads the stored copy of the attempt the player holds, adds the answer to it and stores it back.
 */
package com.m360.mobile.player.courseelements.core.interactor

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id

/** Keeps an answer in the stored copy of the attempt being played. */
class SaveUserAnswerInteractor(
    private val attemptRepository: AttemptRepository,
    private val coursePlayerRepository: CoursePlayerRepository,
) {
    suspend fun execute(answer: Answer): Either<Unit, Throwable> {
        // Fails before touching storage when no attempt is being played.
        val attemptId = coursePlayerRepository.attempt?.id ?: return Failure(IllegalStateException("No attempt played"))
        // A failed read is returned as is, and nothing is stored.
        return attemptRepository.getCachedAttempt(Id(attemptId))
            .flatMap { attemptRepository.storeAttempt(it.withAnswer(answer)) }
    }
}
