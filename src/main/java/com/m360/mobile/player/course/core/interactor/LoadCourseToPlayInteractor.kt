/*
 * Gathers what the course screen needs for one launch. It resolves the stored context for the
 * requested one and redirects a free launch to a path when that context names a readable path.
 * Otherwise it loads the course, falling back to the stored copy when the course is downloaded,
 * and then the account user. Only the course and the user are required; stats, author, attempt,
 * options and offline capability become null or false when their lookups fail.
 */
package com.m360.mobile.player.course.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.attempt.data.CourseContextRepository
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseStats
import com.m360.mobile.offline.core.boundary.OfflineContentRepository
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.sharedmode.core.interactor.GetIsCourseDownloadedHelper
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.getOrDefault
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.isSuccess
import com.m360.mobile.util.toId
import kotlin.time.Duration

/**
 * Loads what the course screen shows: the course, its stats and author, the learner's latest free
 * attempt (none when retrying) and its options. A free course that belongs to a path is played in
 * its path instead.
 */
class LoadCourseToPlayInteractor(
    private val courseRepository: CourseRepository,
    private val offlineContentRepository: OfflineContentRepository,
    private val getIsCourseDownloadedHelper: GetIsCourseDownloadedHelper,
    private val accountRepository: AccountRepository,
    private val userRepository: UserRepository,
    private val attemptRepository: AttemptRepository,
    private val courseContextRepository: CourseContextRepository,
    private val pathRepository: PathRepository,
    private val localeRepository: LocaleRepository,
) {
    /** [isLanguageOverridden]: a language other than the attempt's was picked, so the attempt is read again. */
    data class Request(val attemptContext: AttemptContext, val shouldRetry: Boolean, val isLanguageOverridden: Boolean)

    sealed class Response {
        data class Success(
            val course: Course,
            val courseStats: CourseStats?,
            val author: User?,
            val attempt: Attempt?,
            val attemptOptions: AttemptOptions?,
            private val canBeOffline: Boolean,
            private val isDownloaded: Boolean,
        ) : Response() {
            /**
             * The course is downloadable only when it can be offline in the current content
             * language and the attempt options support offline mode. Missing options count as not
             * supported.
             */
            fun isCourseDownloadable() = canBeOffline && attemptOptions?.isOfflineModeSupported == true

            fun isCourseDownloaded() = isDownloaded
        }

        data class RedirectToPath(val pathId: Id<Path>, val mandatoryReplay: Boolean) : Response()

        data class Failure(val error: M360Error) : Response()
    }

    suspend fun load(request: Request): Response {
        val courseId = request.attemptContext.courseId
        // The stored context for this launch takes precedence over the requested one. When it
        // cannot be read, the request's own context is used.
        val context = courseContextRepository.getCourseContext(request.attemptContext).getOrNull()?.attemptContext ?: request.attemptContext
        // Only a path context yields a path id, read from its "pathId" data entry; any other
        // context leaves it null.
        val pathId = (context as? AttemptContext.Path)?.data?.get("pathId")?.toId<Path>()
        // Three conditions lead to a redirect: the launch is free, the stored context names a
        // path, and that path can be read from any stored copy. For example, a Free request whose
        // stored context is a path with pathId "p1", where that path can be read, returns
        // RedirectToPath for "p1".
        if (request.attemptContext is AttemptContext.Free && pathId != null && pathRepository.getPath(pathId, Duration.INFINITE).isSuccess()) {
            // mandatoryReplay is true only for the exact string "true". Missing data or any other
            // value gives false.
            return Response.RedirectToPath(pathId, context.data?.get("mandatoryReplay") == "true")
        }
        // This is read before the course because both the fallback below and the response depend
        // on it.
        val isDownloaded = getIsCourseDownloadedHelper.isDownloaded(courseId.raw)
        // A downloaded course is read from its stored copy when the API can't be reached.
        val course = courseRepository.getCourse(courseId, Duration.ZERO).getOrElse {
            (if (isDownloaded) courseRepository.getCachedCourse(courseId).getOrNull() else null) ?: return Response.Failure(it.toM360Error())
        }
        // The account user is required, so a failure here fails the whole load.
        val user = accountRepository.getAccountUser().getOrElse { return Response.Failure(it.toM360Error()) }
        // Only a free context looks up the latest free attempt, and a failed lookup also gives
        // null. For example, shouldRetry set to true, or a path context, leaves the attempt null.
        val attempt = if (request.shouldRetry || context !is AttemptContext.Free) null else {
            // When a language override was picked, zero freshness reads the attempt again;
            // otherwise any stored copy is accepted.
            val freshness = if (request.isLanguageOverridden) Duration.ZERO else Duration.INFINITE
            attemptRepository.getLatestFreeCourseAttempt(user.id, courseId, freshness).getOrNull()
        }
        return Response.Success(
            course = course,
            courseStats = courseRepository.getCourseStats(courseId, Duration.ZERO).getOrNull(),
            author = course.authorId?.let { userRepository.getUser(it).getOrNull() },
            attempt = attempt,
            attemptOptions = attemptRepository.getAttemptOptions(context, Duration.ZERO).getOrNull(),
            canBeOffline = courseRepository.checkCourseCanBeOffline(courseId, localeRepository.getCurrentContentLanguage(), Duration.ZERO).getOrDefault(false),
            isDownloaded = isDownloaded,
        )
    }
}
