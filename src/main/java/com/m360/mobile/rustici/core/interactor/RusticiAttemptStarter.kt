/*
 * Makes sure an attempt has a Rustici registration before it is played. execute first gets the
 * attempt, either by starting it through the repository or by taking the one given. It then
 * creates a registration online only when the attempt has no rusticiEngine yet, and folds the
 * chain into Success or Failure.
 */
package com.m360.mobile.rustici.core.interactor

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.rustici.data.OnlineRusticiRepository
import com.m360.mobile.util.Either

/** Gives an attempt its Rustici registration, starting the attempt first when asked from scratch. */
class RusticiAttemptStarter(
    private val attemptRepository: AttemptRepository,
    private val onlineRusticiRepository: OnlineRusticiRepository,
) {
    /**
     * FromNewlyCreatedAttempt skips startAttempt and uses the attempt it carries.
     */
    sealed class Request {
        data class FromScratch(val attemptContext: AttemptContext) : Request()
        data class FromNewlyCreatedAttempt(val attemptContext: AttemptContext, val attempt: Attempt) : Request()
    }

    sealed class Response {
        data class Success(val attempt: Attempt) : Response()
        data class Failure(val error: Throwable) : Response()
    }

    suspend fun execute(request: Request): Response {
        // An attempt that already has an engine is returned as it is, so no second registration is
        // made. Otherwise the returned registration string is wrapped into RusticiEngine on a copy
        // of the attempt.
        val attempt = when (request) {
            is Request.FromScratch -> attemptRepository.startAttempt(request.attemptContext)
            is Request.FromNewlyCreatedAttempt -> Either.first(request.attempt)
        }.flatMap { attempt ->
            if (attempt.rusticiEngine != null) Either.first(attempt)
            else onlineRusticiRepository.createRegistration(attempt.id.raw).map { attempt.copy(rusticiEngine = Attempt.RusticiEngine(it)) }
        }
        // Failure carries the error of the first step that failed, whether starting or
        // registering.
        return attempt.fold(onFirst = { Response.Success(it) }, onSecond = { Response.Failure(it) })
    }
}
