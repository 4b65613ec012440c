/*
 * Records a new language on an attempt through the attempt repository.
 */
package com.m360.mobile.player.course.core.interactor

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.util.Id

/** Plays the attempt in another language: the platform is told, then the stored attempt. */
class UpdateLanguageInteractor(private val attemptRepository: AttemptRepository) {
    data class Request(val language: String, val attemptId: Id<Attempt>?, val isScorm: Boolean)

    /**
     * With a null attempt id nothing is sent, so a course without an attempt changes no stored
     * state.
     */
    suspend fun execute(request: Request) {
        request.attemptId?.let { attemptRepository.updateLangAttempt(it, request.language) }
    }
}
