/*
 * Decides whether a Rustici course package should be fetched for the signed-in user, downloads its
 * zip, and keeps the per-user offline course entries current. Each entry in the offline repository
 * is looked up by course id and then narrowed to the current account user by user id.
 * downloadCourse runs the full flow in order: fetch the zip, refresh the user's existing entries
 * with the latest remote version and configuration, then create the user's own entry by starting a
 * fresh attempt if none exists. Every step returns an Either, so the first Failure in a chain
 * skips all later steps and is returned as is.
 */
package com.m360.mobile.rustici.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.data.OfflineRusticiRepository
import com.m360.mobile.rustici.data.OnlineRusticiRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.Quadruple
import com.m360.mobile.util.Success
import com.m360.mobile.util.combine
import com.m360.mobile.util.toId
import kotlin.time.Duration

class CourseContentDownloader(
    private val onlineRusticiRepository: OnlineRusticiRepository,
    private val offlineRusticiRepository: OfflineRusticiRepository,
    private val mediaContentRepository: MediaContentRepository,
    private val accountRepository: AccountRepository,
    private val courseRepository: CourseRepository,
    private val localeRepository: LocaleRepository,
    private val attemptStarter: RusticiAttemptStarter,
    private val courseImportStatusChecker: CourseImportStatusChecker,
) {
    /**
     * All four checks run before any result is inspected, so every repository call is made even
     * when an earlier check is false or failed. The first Failure, taken in the order imported,
     * available, downloaded, outdated, becomes the result. For example, imported, available,
     * already downloaded and not outdated gives false, while the same values with outdated set to
     * true give true.
     */
    suspend fun shouldDownloadCourse(
        courseId: String,
    ): Either<Boolean, Throwable> {
        val isImported = isCourseImported(courseId.toId())
        val isAvailableOffline = isCourseAvailableOffline(courseId.toId())
        val isDownloaded = isCourseDownloadedByCurrentUser(courseId.toId())
        val isOutdated = isCourseOutdated(courseId.toId())

        return isImported
            .flatMap { imported ->
                isAvailableOffline
                    .flatMap { available ->
                        isDownloaded
                            .flatMap { downloaded ->
                                isOutdated
                                    .map { outdated ->
                                        // Download only when there is no up-to-date local copy for the current user
                                        imported && available && (!downloaded || outdated)
                                    }
                            }
                    }
            }
    }

    /**
     * Yields true when at least one stored entry for the course belongs to the account user, and
     * false when the repository returns an empty list.
     */
    private suspend fun isCourseDownloadedByCurrentUser(
        courseId: Id<RusticiCourse>
    ): Either<Boolean, Throwable> {
        return accountRepository.getAccountUser()
            .map { it.id }
            .flatMap { userId ->
                offlineRusticiRepository.getCourses(courseId)
                    .map { rusticiCourses -> userId to rusticiCourses }
            }
            .map { (userId, rusticiCourses) -> rusticiCourses.any { it.userId == userId } }
    }

    /**
     * Passes the import-completion result straight through, including any Failure.
     */
    private suspend fun isCourseImported(
        courseId: Id<Course>,
    ): Either<Boolean, Throwable> {
        return courseImportStatusChecker.isImportComplete(courseId)
    }

    /**
     * The check uses the current content language, so a course can be available offline in one
     * language and not in another.
     */
    private suspend fun isCourseAvailableOffline(
        courseId: Id<Course>,
    ): Either<Boolean, Throwable> {
        return courseRepository.checkCourseCanBeOffline(
            courseId = courseId,
            language = localeRepository.getCurrentContentLanguage(),
            freshness = Duration.ZERO,
        )
    }

    /**
     * Outdated is true unless a local version exists and equals the remote one. Only the current
     * user's entries count, and their lowest version is compared. For example, a remote version of
     * 5 with local versions 4 and 5 compares 4 against 5 and gives true. When there are no local
     * entries, or no remote pair is returned, localVersion or remoteVersion is null and the result
     * is also true.
     */
    private suspend fun isCourseOutdated(
        courseId: Id<RusticiCourse>,
    ): Either<Boolean, Throwable> {
        return onlineRusticiRepository
            .getCoursesVersion(
                courseIds = listOf(courseId),
                locale = localeRepository.getCurrentContentLanguage()
            )
            .map { rusticiCourses -> rusticiCourses.firstOrNull()?.second }
            .flatMap { remoteVersion ->
                offlineRusticiRepository.getCourses(courseId)
                    .flatMap { courses ->
                        accountRepository.getAccountUser()
                            .map { it.id }
                            .map { userId -> courses.filter { it.userId == userId } }
                    }
                    .map { courses -> courses.sortedBy { it.version }.firstOrNull()?.version }
                    .map { localVersion -> remoteVersion to localVersion }
            }
            .map { (remoteVersion, localVersion) ->
                !(localVersion != null && remoteVersion == localVersion)
            }
    }

    /**
     * Rewrites every stored entry of the current user with a fresh configuration and the remote
     * version. When the remote lookup returns no pair, each entry keeps its stored version.
     * Entries of other users on the device are left untouched. The per-entry save results are
     * merged by combine into a single Either holding a list of Units.
     */
    suspend fun updateExistingCourses(
        courseId: Id<RusticiCourse>,
    ): Either<List<Unit>, Throwable> {
        return onlineRusticiRepository.getCoursesVersion(
            courseIds = listOf(courseId),
            locale = localeRepository.getCurrentContentLanguage()
        )
            .map { rusticiCourses -> rusticiCourses.firstOrNull()?.second }
            .flatMap { version ->
                offlineRusticiRepository.getCourses(courseId)
                    .map { courses -> version to courses }
            }
            .flatMap { (version, courses) ->
                accountRepository.getAccountUser()
                    .map { it.id }
                    .map { userId -> Triple(version, courses, userId) }
            }
            .flatMap { (version, courses, userId) ->
                courses
                    .filter { it.userId == userId }
                    .map { course ->
                        getCourseConfiguration(
                            attemptId = course.attemptId,
                            userId = course.userId,
                            courseId = course.courseId.raw,
                            registrationId = course.registrationId
                        ).map { configuration ->
                            course.copy(
                                version = version ?: course.version,
                                configuration = configuration
                            )
                        }
                            .flatMap { offlineRusticiRepository.saveCourse(it) }
                    }
                    .combine()
            }
    }

    /**
     * With the default overridesExistingCourse of false, which is how downloadCourse calls it, a
     * user who already has an entry gets Success with no attempt started. Passing true always
     * starts a new attempt and saves a replacement entry.
     */
    suspend fun createCurrentUserCourse(
        attemptContext: AttemptContext,
        overridesExistingCourse: Boolean = false,
    ): Either<Unit, Throwable> {
        // The account user is read here and read again after the attempt starts, so both reads
        // must succeed for the course to be saved.
        val courseExists = accountRepository.getAccountUser()
            .map { it.id }
            .flatMap { userId ->
                offlineRusticiRepository.getCourses(attemptContext.courseId.toId())
                    .map { courses -> userId to courses }
            }
            .map { (userId, courses) -> courses.any { course -> course.userId == userId } }

        return courseExists.flatMap { exists ->
            if (exists && !overridesExistingCourse) {
                Success(Unit)
            } else {
                // Starting the attempt comes first, because the attempt id and its registration id
                // are needed to fetch the configuration and to build the entry.
                startAttempt(attemptContext)
                    .flatMap { attempt ->
                        accountRepository.getAccountUser()
                            .map { it.id }
                            .map { userId -> attempt to userId }
                    }
                    .flatMap { (attempt, userId) ->
                        getCourseConfiguration(
                            attemptId = attempt.id,
                            userId = userId,
                            courseId = attemptContext.courseId.raw,
                            registrationId = attempt.rusticiEngine?.registrationId
                        ).map { configuration -> Triple(attempt, userId, configuration) }
                    }
                    .flatMap { (attempt, userId, configuration) ->
                        getCourseVersion(
                            courseId = attemptContext.courseId,
                            lang = localeRepository.getCurrentContentLanguage(),
                        ).map { version -> Quadruple(attempt, userId, configuration, version) }
                    }
                    .flatMap { (attempt, userId, configuration, version) ->
                        saveCourse(
                            courseId = attemptContext.courseId.raw,
                            userId = userId,
                            attempt = attempt,
                            version = version,
                            configuration = configuration
                        )
                    }
            }
        }
    }

    /**
     * Builds a brand-new entry with runtimeXml set to null. The registration id comes from the
     * attempt's rusticiEngine data.
     */
    private suspend fun saveCourse(
        courseId: String,
        userId: Id<User>,
        attempt: Attempt,
        version: Int,
        configuration: String?
    ) = offlineRusticiRepository.saveCourse(
        course = RusticiCourse(
            courseId = courseId.toId(),
            registrationId = attempt.rusticiEngine!!.registrationId,
            userId = userId,
            configuration = configuration,
            version = version,
            attemptId = attempt.id,
            runtimeXml = null
        )
    )

    /**
     * Always asks for a from-scratch attempt and converts the starter's sealed Response into the
     * Either used by the rest of the class.
     */
    private suspend fun startAttempt(
        attemptContext: AttemptContext
    ): Either<Attempt, Throwable> {
        return when (val response = attemptStarter.execute(
            RusticiAttemptStarter.Request.FromScratch(
                attemptContext = attemptContext,
            )
        )) {
            is RusticiAttemptStarter.Response.Failure -> Failure(response.error)
            is RusticiAttemptStarter.Response.Success -> Success(response.attempt)
        }
    }

    /**
     * When there is no attempt id, this returns Success(null) without calling the online
     * repository, and the entry is saved with a null configuration.
     */
    private suspend fun getCourseConfiguration(
        attemptId: Id<Attempt>?,
        userId: Id<User>,
        courseId: String,
        registrationId: String?
    ): Either<String?, Throwable> = attemptId?.let {
        onlineRusticiRepository.getCourseConfiguration(
            attemptId = it,
            courseId = courseId.toId(),
            registrationId = registrationId,
            userId = userId,
        )
    } ?: Success(null)

    /**
     * The zip is downloaded before any bookkeeping happens. The MediaContent is returned only when
     * both the update of existing entries and the creation of the user's entry succeed. If the
     * update fails, no entry is created for the user, even though the file is already downloaded.
     */
    suspend fun downloadCourse(
        attemptContext: AttemptContext,
        courseId: String
    ): Either<MediaContent, Throwable> {
        return downloadCourseContentZipFile(
            courseId = courseId
        )
            .flatMap { contentFile ->
                updateExistingCourses(courseId.toId())
                    .flatMap {
                        createCurrentUserCourse(
                            attemptContext = attemptContext,
                        )
                            .map { contentFile }
                    }
            }
    }

    /**
     * Resolves the course zip for the current content language, then hands that media description
     * to the download call and returns its result.
     */
    suspend fun downloadCourseContentZipFile(
        courseId: String,
    ): Either<MediaContent, Throwable> {
        val zipFile = mediaContentRepository.getRusticiCourseZipFile(
            courseId = courseId,
            lang = localeRepository.getCurrentContentLanguage()
        )
        return mediaContentRepository.downloadMediaContent(zipFile)
    }

    /**
     * Reads the version from the first returned pair. Unlike isCourseOutdated and
     * updateExistingCourses, it does not fall back when no pair is returned.
     */
    private suspend fun getCourseVersion(
        courseId: Id<Course>,
        lang: String,
    ): Either<Int, Throwable> {
        return onlineRusticiRepository.getCoursesVersion(listOf(courseId.toId()), lang)
            .map { it.first().second }
    }
}
