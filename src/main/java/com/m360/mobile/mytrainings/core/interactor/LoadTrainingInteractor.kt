/*
 * Resolves a course or path id into a single response. The account user and the training itself
 * are required, while the user's progress and the author are looked up only if they can be. Every
 * lookup uses the freshness of the request's refresh mode, except the author lookup, which takes
 * none. Any thrown error becomes a Failure instead of escaping the call.
 */
package com.m360.mobile.mytrainings.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.mytrainings.core.interactor.helper.RefreshMode
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.training.core.entity.Progress
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.workspace.core.entity.TrainingId

/** Loads a course or a path of the user's work, with the user's progress in it and its author. */
class LoadTrainingInteractor(
    private val accountRepository: AccountRepository,
    private val courseRepository: CourseRepository,
    private val pathRepository: PathRepository,
    private val attemptRepository: AttemptRepository,
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke(request: Request): Response = try {
        val freshness = request.refreshMode.freshness
        val userId = accountRepository.getAccountUser().getOrThrow().id
        val id = request.trainingId.id.raw
        // Course progress comes from the user's latest free attempt and path progress from the
        // path tracking; if either cannot be read, progress stays null.
        val (training, authorId, progress) = when (request.trainingId.type) {
            TrainingId.Type.Course -> courseRepository.getCourse(Id(id), freshness).getOrThrow().let { course ->
                Triple(course, course.authorId, attemptRepository.getLatestFreeCourseAttempt(userId, course.id, freshness).getOrNull()?.progress)
            }
            TrainingId.Type.Path -> pathRepository.getPath(Id(id), freshness).getOrThrow().let { path ->
                Triple(path, path.authorId, pathRepository.getPathTracking(path.id, userId, freshness).getOrNull()?.progress)
            }
        }
        // An author that cannot be read leaves author null instead of failing the load.
        val author = authorId?.let { userRepository.getUser(it).getOrNull() }
        // With no attempt or tracking the training shows as running at zero, so a path never
        // opened gives Progress.Running(0).
        Response.Success(training, Progress.Running(progress ?: 0), author)
    } catch (e: Throwable) {
        Response.Failure(e)
    }

    data class Request(val trainingId: TrainingId, val refreshMode: RefreshMode)

    sealed class Response {
        /** [training] is a Course or a Path. */
        data class Success(val training: Any, val progress: Progress, val author: User?) : Response()
        data class Failure(val error: Throwable) : Response()
    }
}
