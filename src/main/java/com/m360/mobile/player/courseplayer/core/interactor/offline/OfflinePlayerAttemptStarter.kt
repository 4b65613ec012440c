/*
 * Starts a course player attempt from cached data only: every repository read passes
 * Duration.INFINITE, and no error is thrown out of start. The context is first enriched from the
 * course context repository, and the options come from the cache or from defaults. Rustici courses
 * then get an in-memory attempt built from the current user's offline Rustici record and one
 * synthetic media element. Other courses reuse a given "offline_" attempt, else the newest
 * unfinished offline attempt of the context, else a newly stored one, and then load every element.
 * Both branches end with checkOfflineModeSupport, whose exception becomes a Failure.
 */
package com.m360.mobile.player.courseplayer.core.interactor.offline

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.attempt.data.CourseContextRepository
import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.core.entity.CourseElementSummary
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.player.courseplayer.core.entity.PlayerAttempt
import com.m360.mobile.player.courseplayer.core.interactor.helper.OfflineNotAllowedException
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerAttemptStarter
import com.m360.mobile.player.courseplayer.data.mapper.toPlayerAttempt
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.core.interactor.RusticiCourseChecker
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.combine
import com.m360.mobile.util.getOrDefault
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.randomUuid
import com.m360.mobile.util.toId
import kotlin.time.Duration

/**
 * Holds no mutable state of its own; every result comes from the injected repositories at call
 * time.
 */
class OfflinePlayerAttemptStarter(
    private val rusticiCourseChecker: RusticiCourseChecker,
    private val accountRepository: AccountRepository,
    private val attemptRepository: AttemptRepository,
    private val courseRepository: CourseRepository,
    private val localeRepository: LocaleRepository,
    private val offlineRusticiRepository: OfflineRusticiRepository,
    private val courseElementRepository: CourseElementRepository,
    private val courseContextRepository: CourseContextRepository,
) : PlayerAttemptStarter {
    /**
     * The result carries the PlayerAttempt as the first side and any error as the second. The
     * Rustici check and the Rustici branch take the caller's attemptContext, while the other
     * branch works with the enhanced one.
     */
    override suspend fun start(
        userId: Id<User>,
        attemptId: Id<Attempt>?,
        attemptContext: AttemptContext,
    ): Either<PlayerAttempt, Throwable> {
        /*
         * Enhance the given context with its full data, falling back to the given context.
         * */
        val enhancedAttemptContext = getAttemptContextWithData(attemptContext)

        // Cached options win; when none are cached, the defaults for the enhanced context are
        // used, so isReadOnly depends on that context's type.
        val cachedAttemptOptions = getCachedAttemptOptions(enhancedAttemptContext) ?: enhancedAttemptContext.defaultOptions()

        // Only IDs created by createOfflineAttempt pass this check. For example, "offline_ab12" is
        // kept, while "ab12" or null becomes null, which sends the lookup on to the next fallback.
        val offlineAttemptId = attemptId.takeIf { it?.raw?.startsWith("offline_") == true }

        // A failed Rustici check ends start with that error, before any attempt lookup is made.
        val isRusticiCourse = checkIsRusticiCourse(attemptContext).getOrReturn { return Either.second(it) }

        return if (isRusticiCourse) {
            // Rustici courses get an attempt built from the offline Rustici data (attempt ID and registration ID) of the current user.
            getRusticiPlayerAttempt(attemptContext, cachedAttemptOptions)
        } else {
            // Each fold turns a failure into the next fallback, so earlier errors are dropped and
            // only the failure of attempt creation can reach the caller.
            getSpecifiedAttempt(offlineAttemptId)
                .fold(
                    onFirst = { Success(it) },
                    // Fall back to the latest unfinished offline attempt of this context
                    onSecond = { getNotFinishedOfflineAttempt(userId, enhancedAttemptContext) },
                ).fold(
                    // Create attempt if we don't have one yet
                    onFirst = { Success(it) },
                    onSecond = { createAttempt(userId, enhancedAttemptContext, cachedAttemptOptions) },
                ).getOrReturn { return Either.second(it) }
                .let { attempt ->
                    val courseElements = fetchCourseElements(attempt.elements)
                        .getOrReturn { return Either.second(it) }
                    // The try is needed because checkOfflineModeSupport throws
                    // OfflineNotAllowedException; any exception from toPlayerAttempt is caught
                    // here as well.
                    try {
                        Success(attempt.toPlayerAttempt(courseElements).checkOfflineModeSupport())
                    } catch (throwable: Throwable) {
                        Failure(throwable)
                    }
                }
        }
    }

    /**
     * If the course context can't be read, the caller's context is used unchanged.
     */
    private suspend fun getAttemptContextWithData(attemptContext: AttemptContext): AttemptContext =
        courseContextRepository.getCourseContext(attemptContext, Duration.INFINITE)
            .mapFirst { it.attemptContext }
            .getOrDefault(attemptContext)

    /**
     * A failed read yields null, which makes start fall back to defaultOptions.
     */
    private suspend fun getCachedAttemptOptions(attemptContext: AttemptContext) =
        attemptRepository.getAttemptOptions(attemptContext, Duration.INFINITE).getOrNull()

    private suspend fun checkIsRusticiCourse(attemptContext: AttemptContext) =
        rusticiCourseChecker.execute(attemptContext.courseId, Duration.INFINITE)

    /**
     * All three reads run before any result is checked. The first failure, in the order user,
     * cached Rustici courses, course, is the one returned.
     */
    private suspend fun getRusticiPlayerAttempt(attemptContext: AttemptContext, attemptOptions: AttemptOptions): Either<PlayerAttempt, Throwable> {
        val userResult = accountRepository.getAccountUser()
        val cachedCoursesResult = offlineRusticiRepository.getCourses(attemptContext.courseId.toId())
        val courseResult = courseRepository.getCourse(attemptContext.courseId, Duration.INFINITE)
        val user = userResult.getOrReturn { return Either.second(it) }
        val cachedCourses = cachedCoursesResult.getOrReturn { return Either.second(it) }
        val course = courseResult.getOrReturn { return Either.second(it) }

        return try {
            // Both first calls throw NoSuchElementException: one when the current user has no
            // cached Rustici course, the other when the course has no elements. The catch below
            // turns either into a Failure. Only the first course element is used.
            with(
                receiver = cachedCourses.first { it.userId == user.id } to course.elements.first(),
            ) {
                val (rusticiCourse, courseElement) = this

                // A missing Rustici attempt ID or course author makes !! throw; the catch turns
                // this into a Failure.
                val attemptId = rusticiCourse.attemptId!!
                val authorId = course.authorId!!
                val language = localeRepository.getCurrentContentLanguage()

                // This attempt is not stored. It is rebuilt on every call with the ID taken from
                // the cached Rustici record.
                val attempt = Attempt.create(
                    id = attemptId,
                    course = course,
                    rusticiCourse = rusticiCourse,
                    context = attemptContext,
                    options = attemptOptions,
                    authorId = authorId,
                    language = language,
                )

                val media = CourseElement.Media.createRusticiMedia(
                    courseElement = courseElement,
                    user = user,
                )

                // The player attempt receives a one-entry element map keyed by the first course
                // element's ID.
                Success(attempt.toPlayerAttempt(mapOf(courseElement.id to media)).checkOfflineModeSupport())
            }
        } catch (throwable: Throwable) {
            Failure(throwable)
        }
    }

    /**
     * Builds an unfinished attempt with zero progress and no answers. The author comes from the
     * course rather than the current user, and the attempt is linked to the Rustici registration
     * ID.
     */
    private fun Attempt.Companion.create(
        id: Id<Attempt>,
        course: Course,
        rusticiCourse: RusticiCourse,
        context: AttemptContext,
        options: AttemptOptions,
        authorId: Id<User>,
        language: String,
    ) = Attempt(
        id = id,
        modifiedAt = Timestamp.now(),
        completedAt = null,
        authorId = authorId,
        context = context,
        options = options,
        elements = course.elements,
        progress = 0,
        lastPlayedElementId = null,
        answers = emptyList(),
        result = null,
        onlineGlobalTime = null,
        offlineTimeLogs = emptyList(),
        isFinished = false,
        isLegacyScorm = false,
        syncedAt = Timestamp.now(),
        language = language,
        rusticiEngine = Attempt.RusticiEngine(registrationId = rusticiCourse.registrationId),
        trainingName = course.name,
        isUploaded = false,
        nextUploadDate = null,
    )

    /**
     * The media has no URL, extension or thumbnail and is not downloadable. Its ID and title come
     * from the course element, and its company comes from the account user.
     */
    private fun CourseElement.Media.Companion.createRusticiMedia(
        courseElement: CourseElementSummary,
        user: AccountUser,
    ) = CourseElement.Media(
        id = courseElement.id,
        companyId = user.companyId,
        translatedMediaId = null,
        title = courseElement.name,
        mediaType = MediaType.StandardLearningContent,
        syncedAt = Timestamp.now(),
        isDownloadable = false,
        isConvertedToPdf = false,
        hideSubtitle = false,
        extension = null,
        thumbnail = null,
        url = null,
    )

    /**
     * A null ID fails with NoSuchElementException so that the first fold in start moves on to the
     * unfinished-attempt lookup.
     */
    private suspend fun getSpecifiedAttempt(attemptId: Id<Attempt>?): Either<Attempt, Throwable> {
        return if (attemptId == null) {
            Failure(NoSuchElementException())
        } else {
            attemptRepository.getCachedAttempt(attemptId)
        }
    }

    private suspend fun getNotFinishedOfflineAttempt(
        userId: Id<User>,
        attemptContext: AttemptContext,
    ): Either<Attempt, Throwable> {
        // A failure to read the cached attempts is returned as is, and the second fold then
        // creates a new attempt.
        val attempts = attemptRepository.getCachedAttempts(userId = userId).getOrReturn { return Either.second(it) }
        return try {
            // Matches offline, unfinished attempts with no result whose context equals the given
            // one, and takes the latest modifiedAt. For example, matches modified at 10 and 20
            // give the one at 20. No match throws NoSuchElementException, which is caught below.
            Success(
                attempts.filter { it.isOffline && it.result == null && it.isFinished.not() && it.context == attemptContext }
                    .maxByOrNull { it.modifiedAt }
                    ?: throw NoSuchElementException(),
            )
        } catch (throwable: Throwable) {
            Failure(throwable)
        }
    }

    /**
     * The course must be readable to get its elements and language. The built attempt is returned
     * only if storeAttempt succeeds; otherwise the storage error is returned.
     */
    private suspend fun createAttempt(
        userId: Id<User>,
        attemptContext: AttemptContext,
        attemptOptions: AttemptOptions,
    ): Either<Attempt, Throwable> {
        val course = courseRepository.getCourse(attemptContext.courseId, Duration.INFINITE).getOrReturn { return Either.second(it) }

        val offlineAttempt = createOfflineAttempt(userId, attemptContext, attemptOptions, course.elements, course.currentLanguage)
        return attemptRepository.storeAttempt(offlineAttempt)
            .mapFirst { offlineAttempt }
    }

    /**
     * The "offline_" prefix is what start looks for on later calls when it reuses a given attempt
     * ID. The author is the playing user, the language is the course's current language, and there
     * is no Rustici engine.
     */
    private fun createOfflineAttempt(
        userId: Id<User>,
        attemptContext: AttemptContext,
        attemptOptions: AttemptOptions,
        elements: List<CourseElementSummary>,
        language: String,
    ) = Attempt(
        id = Id("offline_${randomUuid()}"),
        modifiedAt = Timestamp.now(),
        completedAt = null,
        authorId = userId,
        context = attemptContext,
        options = attemptOptions,
        elements = elements,
        progress = 0,
        lastPlayedElementId = null,
        answers = emptyList(),
        result = null,
        onlineGlobalTime = null,
        offlineTimeLogs = emptyList(),
        isFinished = false,
        isLegacyScorm = false,
        syncedAt = Timestamp.now(),
        language = language,
        rusticiEngine = null,
        trainingName = null,
        isUploaded = false,
        nextUploadDate = null,
    )

    /**
     * Elements are fetched one by one, and associate keeps the last entry if two summaries share
     * an ID. combine folds the per-element results into one result, which start unwraps, returning
     * its error on failure.
     */
    private suspend fun fetchCourseElements(elements: List<CourseElementSummary>) =
        elements.associate { it.id to fetchCourseElement(it) }.combine()

    private suspend fun fetchCourseElement(elementSummary: CourseElementSummary) =
        courseElementRepository.getCourseElement(elementSummary.type, elementSummary.id, Duration.INFINITE)

    /**
     * The defaults allow offline play with no lost-focus timeout, an infinite grace period and a
     * zero score threshold. Every context except Free is read-only.
     */
    private fun AttemptContext.defaultOptions() =
        AttemptOptions(
            useRandomization = null,
            showCorrection = AttemptOptions.ShowCorrection.OnAnswer,
            showForum = AttemptOptions.ShowForum.OnAnswer,
            isCommittedAnswer = false,
            isOfflineModeSupported = true,
            isReadOnly = this !is AttemptContext.Free,
            lostFocusTimeout = Duration.ZERO,
            gracePeriod = Duration.INFINITE,
            scoreThreshold = 0.0,
            isRusticiProgressingBlocked = null,
        )

    /**
     * Returns the receiver unchanged when offline mode is supported and throws otherwise, so every
     * caller wraps it in a try.
     */
    private fun PlayerAttempt.checkOfflineModeSupport() = also {
        if (options.isOfflineModeSupported.not()) {
            throw OfflineNotAllowedException()
        }
    }
}
