/*
 * Provides courses, offline eligibility, titles, stats and import-job status by combining a
 * network API, a local DAO and the current content language. Single-course and stats reads go
 * cache-first, and values fetched from the network are written back to the DAO. Offline
 * eligibility also falls back to a cached value of any age when both the fresh cache and the
 * network fail. Bulk reads take what the cache can serve and fetch only the remaining ids,
 * concurrently in fixed-size batches.
 */
package com.m360.mobile.course.data

import com.m360.mobile.course.core.boundary.CourseRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElementSummary
import com.m360.mobile.course.core.entity.CourseStats
import com.m360.mobile.course.core.entity.CourseTitle
import com.m360.mobile.course.core.entity.ImportJob
import com.m360.mobile.course.data.api.ApiCourse
import com.m360.mobile.course.data.api.ApiCourseExternalContent
import com.m360.mobile.course.data.api.ApiCourseIds
import com.m360.mobile.course.data.api.ApiCourseName
import com.m360.mobile.course.data.api.ApiCourseStats
import com.m360.mobile.course.data.api.ApiImportJob
import com.m360.mobile.course.data.api.CourseApi
import com.m360.mobile.course.data.api.toCourseElementType
import com.m360.mobile.course.data.database.CourseDao
import com.m360.mobile.training.core.entity.TrainingDuration
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.combine
import com.m360.mobile.util.extensions.isOffline
import com.m360.mobile.util.fromIso8601String
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.isSuccess
import com.m360.mobile.util.reportFailure
import com.m360.mobile.util.toId
import kotlin.time.Duration
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Number of course requests started together before waiting for all of them.
 */
private const val GET_COURSE_BATCH_SIZE = 10

/**
 * Arguments are positional and must follow the Course constructor order. SCORM and standard
 * learning content are mobile friendly only when the API says so (null counts as false); every
 * other type is always mobile friendly. Available languages are the source language, if any,
 * followed by published translations only. Element summaries that fail to map are dropped.
 */
internal fun ApiCourse.toModel(currentContentLanguage: String) =
	Course(
		Id(_id),
		company._id.toId(),
		author?.toId(),
		name,
		description ?: "",
		mainMedia,
		elements.mapNotNull(ApiCourse.ElementSummary::toModel),
		externalContent?.toModel(),
		scorm != null,
		if (scorm != null || type == ApiCourse.Type.standardLearningContent) mobileFriendly ?: false else true,
		courseDuration?.let { TrainingDuration(it, TrainingDuration.Unit.MINUTE) },
		(skills ?: emptyList()).map(ApiCourse.Skill::toModel),
		offlinedAt?.let { Timestamp.fromIso8601String(it) },
		!socialDiscussionDisabled,
		getCurrentLanguage(currentContentLanguage),
		defaultLang ?: currentContentLanguage,
		listOfNotNull(sourceLang) + (translationsLangs ?: emptyList()).filter { it.published }.map { it.lang },
		Timestamp.now(),
		type?.mapToType(),
	)

/**
 * The mobile launch URL wins when present; otherwise the plain launch URL is used.
 */
fun ApiCourseExternalContent.toModel() =
	Course.ExternalContent(externalPlatform, mobileLaunchUrl ?: launchUrl)

/**
 * Any exception thrown while building the summary is reported and turned into null, so the
 * caller's mapNotNull skips that element instead of failing the whole course.
 */
private fun ApiCourse.ElementSummary.toModel(): CourseElementSummary? {
	val outcome: Either<CourseElementSummary, Throwable> = try {
		Success(
			CourseElementSummary(
				_id.toId(),
				collection.toCourseElementType(),
				name,
			)
		)
	} catch (e: Throwable) {
		Failure(e)
	}
	return outcome.reportFailure().getOrNull()
}

private fun ApiCourseStats.toModel() =
	CourseStats(success, views, medianTime)

private fun ApiCourse.Skill.toModel() =
	Course.Skill(_id)

/**
 * Keeps the selected language when it is the default, the source or a published translation, else
 * falls back to the default or an empty string. With default en, source fr and published de,
 * selecting de gives de, while selecting es gives en.
 */
private fun ApiCourse.getCurrentLanguage(selected: String) =
	if (defaultLang == selected || sourceLang == selected
		|| (translationsLangs ?: emptyList()).any { it.published && it.lang == selected }
	) {
		selected
	} else {
		defaultLang ?: ""
	}

private fun ApiCourseName.toModel() =
	CourseTitle(Id(_id), name)

private fun ApiCourse.Type.mapToType() =
	when (this) {
		ApiCourse.Type.external -> Course.Type.External
		ApiCourse.Type.internal -> Course.Type.Internal
		ApiCourse.Type.scorm -> Course.Type.Scorm
		ApiCourse.Type.standardLearningContent -> Course.Type.StandardLearningContent
	}

internal fun ApiImportJob.mapToImportJob() =
	ImportJob(status?.mapToStatus())

private fun ApiImportJob.Status.mapToStatus() =
	when (this) {
		null -> null
		ApiImportJob.Status.COMPLETE -> ImportJob.Status.Complete
		ApiImportJob.Status.ERROR -> ImportJob.Status.Error
		ApiImportJob.Status.RUNNING -> ImportJob.Status.Running
		ApiImportJob.Status.TIMEOUT -> ImportJob.Status.Timeout
	}

internal class CachedCourseRepository(private val networkSource: CourseApi, private val localSource: CourseDao, private val localeRepository: LocaleRepository) :
    CourseRepository {
    /**
     * On a cache miss the API result is returned as is, with no stale-cache fallback.
     */
    override suspend fun getCourse(courseId: Id<Course>, freshness: Duration): Either<Course, Throwable> =
        when (val cached = getCourseFromCache(courseId, freshness)) {
            is Either.First -> Success(cached.value)
            is Either.Second -> getCourseFromApi(courseId)
        }

    override suspend fun checkCourseCanBeOffline(courseId: Id<Course>, language: String, freshness: Duration):
            Either<Boolean, Throwable> {
        // First step: a fresh cached answer, else the network answer, which is stored per course
        // and language when it succeeds.
        val result = when (val cached = localSource.checkCourseCanBeOffline(courseId, language, freshness)) {
            is Either.First -> Success(cached.value)
            is Either.Second ->
                networkSource.checkCourseCanBeOffline(courseId, language).map { it.canBeOffline }.also { either ->
                    either.onSuccess { canBeOffline ->
                        localSource.storeCourseCanBeOffline(courseId, language, canBeOffline)
                    }
                }
        }
        return when (result) {
            is Either.First -> Success(result.value)
            // Fall back to any cached value, whatever its age
            is Either.Second -> localSource.checkCourseCanBeOffline(courseId, language, Duration.INFINITE)
        }
    }

    /**
     * Surrounding double quotes are stripped from the response, so a quoted fr becomes fr.
     */
    override suspend fun getCourseBestLang(courseId: Id<Course>, attemptId: String, preferredLang: String): Either<String, Throwable> =
        networkSource.getBestCourseLang(courseId, attemptId, preferredLang).map { it.removeSurrounding("\"") }

    override suspend fun getCachedCourse(courseId: Id<Course>): Either<Course, Throwable> =
        getCourseFromCache(courseId, Duration.INFINITE)

    override suspend fun getCourses(courseIds: List<Id<Course>>, freshness: Duration): Either<Map<Id<Course>, Course>, Throwable> {
        // Lookups run one after another, and failed ones are dropped, leaving only ids the cache
        // could serve.
        val cachedResults = courseIds.associateWith { getCourseFromCache(it, freshness) }
            .filterValues { it.isSuccess() }
        // Only uncached ids hit the API. If that step yields a failure, the cached courses are not
        // returned either; getOrThrow cannot throw, since only successes were kept.
        return getCoursesFromApi(courseIds - cachedResults.keys)
            .map { courses -> courses + cachedResults.mapValues { it.value.getOrThrow() } }
    }

    /**
     * Whether the read counts as offline is derived from the freshness.
     */
    private suspend fun getCourseFromCache(courseId: Id<Course>, freshness: Duration) =
        localSource.getCourse(courseId, localeRepository.getCurrentContentLanguage(), freshness.isOffline, freshness)

    /**
     * The course is mapped with the content language current at fetch time and stored only on
     * success.
     */
    private suspend fun getCourseFromApi(courseId: Id<Course>): Either<Course, Throwable> =
        networkSource.getCourse(courseId).map { it.toModel(localeRepository.getCurrentContentLanguage()) }.also { course ->
            course.onSuccess { localSource.storeCourse(it) }
        }

    // Fetches the courses concurrently, in batches of 10
    private suspend fun getCoursesFromApi(courseIds: Collection<Id<Course>>): Either<Map<Id<Course>, Course>, Throwable> =
        coroutineScope {
            // Duplicates are removed first. Each batch runs concurrently and must finish before
            // the next starts, so 23 ids run as batches of 10, 10 and 3. The id-to-result map is
            // then folded by combine into one Either.
            courseIds.distinct().chunked(GET_COURSE_BATCH_SIZE).flatMap { batch ->
                batch.map { courseId ->
                    async {
                        courseId to getCourseFromApi(courseId)
                    }
                }.awaitAll()
            }.toMap().combine()
        }

    /**
     * Titles come only from the network, keyed by raw id; keys are wrapped back into course ids
     * and only the title text is kept.
     */
    override suspend fun getCourseTitles(courseIds: List<Id<Course>>): Either<Map<Id<Course>, String>, Throwable> =
        fetchCourseTitles(courseIds.distinct()).map { titles ->
            titles.mapKeys { (rawId, _) -> Id<Course>(rawId) }
                .mapValues { (_, courseTitle) -> courseTitle.title }
        }

    private suspend fun fetchCourseTitles(
        courseIds: List<Id<Course>>
    ): Either<Map<String, CourseTitle>, Throwable> =
        networkSource.getCourseTitles(ApiCourseIds(courseIds.map { it.raw }))
            .map { apiIds -> apiIds.mapValues { (_, apiTitle) -> apiTitle.toModel() } }

    override suspend fun getCourseVisibility(courseId: Id<Course>) =
        networkSource.getCourseVisibility(courseId).map { it.isVisible }

    override suspend fun getCourseStats(courseId: Id<Course>, freshness: Duration): Either<CourseStats, Throwable> {
        return when (val cached = getCourseStatsFromCache(courseId, freshness)) {
            is Either.First -> Success(cached.value)
            is Either.Second -> getCourseStatsFromApi(courseId)
        }
    }

    private suspend fun getCourseStatsFromCache(
        courseId: Id<Course>,
        freshness: Duration
    ): Either<CourseStats, Throwable> {
        return localSource.getCourseStats(courseId, freshness)
    }

    /**
     * Stats are stored under the course id only when the fetch succeeds.
     */
    private suspend fun getCourseStatsFromApi(courseId: Id<Course>): Either<CourseStats, Throwable> =
        networkSource.getCourseStats(courseId)
            .map { it.toModel() }
            .also { result ->
                result.onSuccess { stats -> localSource.storeCourseStats(courseId, stats) }
            }

    override suspend fun getImportJobStatus(courseId: Id<Course>, language: String): Either<ImportJob, Throwable> =
        networkSource.getImportJobStatus(courseId, language).map { it.mapToImportJob() }
}
