/*
 * Holds the use cases of the Rustici player: the launch link online or offline, uploading offline
 * progress, refreshing an attempt and creating a registration. The launch link tries the platform
 * first and falls back to the offline player page. That page needs the current user to own a
 * downloaded copy and the course to be prepared. Progress is saved locally before it is
 * synchronised.
 */
package com.m360.mobile.rustici.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.media.data.FilePathProvider
import com.m360.mobile.rustici.core.entity.RefreshAttemptStatus
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.data.CourseConfigurationSynchronizer
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.rustici.data.OnlineRusticiRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success

/** The course's launch link on the platform; without it, the copy downloaded for offline play. */
class GetLaunchLinkInteractor(
    private val onlineRusticiRepository: OnlineRusticiRepository,
    private val getOfflineCourseLaunchLinkInteractor: GetOfflineCourseLaunchLinkInteractor,
) {
    /**
     * ifSecond runs the offline lookup only when the online call fails. If the offline lookup
     * fails too, the online error is returned, e.g. a network error rather than a missing
     * download.
     */
    suspend fun execute(attemptId: Id<Attempt>, courseId: Id<RusticiCourse>): Either<String, Throwable> =
        onlineRusticiRepository.getCourseLaunchLink(attemptId.raw).ifSecond { error ->
            getOfflineCourseLaunchLinkInteractor.execute(courseId).ifSecond { Failure(error) }
        }
}

/** The offline player's page for a course the user downloaded, once player and course are unzipped and configured. */
class GetOfflineCourseLaunchLinkInteractor(
    private val accountRepository: AccountRepository,
    private val offlineRusticiRepository: OfflineRusticiRepository,
    private val prepareCourseInteractor: PrepareCourseInteractor,
    private val filePathProvider: FilePathProvider,
) {
    suspend fun execute(courseId: Id<RusticiCourse>): Either<String, Throwable> {
        // Without an account user there is no owner to check, so the account error is returned.
        val userId = accountRepository.getAccountUser().getOrElse { return Failure(it) }.id
        val courses = offlineRusticiRepository.getCourses(courseId).getOrElse { return Failure(it) }
        // Copies stored for other users don't count. With no copy for this user, the result is
        // NoSuchElementException naming the course.
        if (courses.none { it.userId == userId }) return Failure(NoSuchElementException(courseId.raw))
        // The course is prepared on every call, before the link is given. Any response other than
        // Success or Failure becomes IllegalStateException carrying its toString.
        return when (val response = prepareCourseInteractor.execute(PrepareCourseInteractor.Request(courseId))) {
            PrepareCourseInteractor.Response.Success -> Success("file://${filePathProvider.getPlayerDirectoryPath()}/index.html")
            is PrepareCourseInteractor.Response.Failure -> Failure(response.exception)
            else -> Failure(IllegalStateException(response.toString()))
        }
    }
}

/** Keeps the progress read back from the offline player, then sends it to the platform. */
class UploadProgressInteractor(
    private val offlineRusticiRepository: OfflineRusticiRepository,
    private val courseConfigurationSynchronizer: CourseConfigurationSynchronizer,
) {
    /**
     * Saving comes first, and flatMap sends only after a successful save. A failed send returns
     * its error while the saved configuration stays stored.
     */
    suspend fun execute(userId: Id<User>, courseId: Id<RusticiCourse>, configuration: String, runtimeXml: String?): Either<Unit, Throwable> =
        offlineRusticiRepository.saveCourseConfiguration(userId, courseId, configuration, runtimeXml)
            .flatMap { courseConfigurationSynchronizer.synchronise(userId, courseId) }
}

class RefreshAttemptInteractor(private val onlineRusticiRepository: OnlineRusticiRepository) {
    /**
     * Returns Updated or Unchanged from the platform's refresh of the attempt.
     */
    suspend fun execute(attemptId: Id<Attempt>): Either<RefreshAttemptStatus, Throwable> = onlineRusticiRepository.refreshAttempt(attemptId.raw)
}

class RegistrationCreator(private val onlineRusticiRepository: OnlineRusticiRepository) {
    /**
     * Returns the registration string; RusticiAttemptStarter wraps the same call's result into
     * Attempt.RusticiEngine.
     */
    suspend fun execute(attemptId: Id<Attempt>): Either<String, Throwable> = onlineRusticiRepository.createRegistration(attemptId.raw)
}

/** Bound in rusticiCommonModule; no caller yet. */
class ResumeCourseInteractor

/** Bound in rusticiCommonModule; no caller yet. */
class CloseCourseInteractor
