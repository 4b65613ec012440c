/*
 * isAttemptClosedInPlayer is true only when an attempt is stored and inactive; with no attempt,
 * null == false gives false.
 */
package com.m360.mobile.player.courseplayer.core.interactor

import com.m360.mobile.player.courseplayer.core.boundary.CoursePlayerRepository

/** Leaves the player: tells whether its attempt was finished while playing, and forgets it. */
class StopCoursePlayerInteractor(private val coursePlayerRepository: CoursePlayerRepository) {
    sealed class Response {
        data class Success(val isAttemptClosedInPlayer: Boolean) : Response()
        data object Failure : Response()
    }

    fun execute(): Response {
        val isClosed = coursePlayerRepository.attempt?.isActive == false
        // Cleared after reading, so a second call reports false.
        coursePlayerRepository.attempt = null
        return Response.Success(isClosed)
    }
}
