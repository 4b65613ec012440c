/*
 * Loads course elements by type. Sheets, questions and polls come from local DAOs and a network
 * API, while media is delegated to a media repository and converted into course elements. Sheet,
 * question and poll lookups share one order: fresh cache, then the network with the result stored,
 * then any cached copy whatever its age. Questions and polls share the question DAO.
 * getCachedCourseElement tries each local store in turn without the network, and getSheetPDF
 * downloads a sheet PDF to a path chosen by the local media content source.
 */
package com.m360.mobile.course.data

import com.m360.mobile.course.core.boundary.CourseElementRepository
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.data.api.CourseElementApi
import com.m360.mobile.course.data.database.QuestionDao
import com.m360.mobile.course.data.database.SheetDao
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.data.LocalMediaContentSource
import com.m360.mobile.util.Either
import com.m360.mobile.util.Either.Companion.first
import com.m360.mobile.util.Either.Companion.second
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.toId
import kotlin.time.Duration

/**
 * Arguments are positional, so their order must match the CourseElement.Media constructor; id is
 * converted to a course element id.
 */
internal fun Media.toCourseElement() =
	CourseElement.Media(
		id.toId(),
		companyId,
		originalId,
		name,
		mediaType,
		syncedAt,
		isDownloadable,
		convertedToPdf,
		hideSubtitle,
		extension,
		thumbnailUrl,
		urlSuffix,
	)

internal class CachedCourseElementRepository(
    private val networkSource: CourseElementApi,
    private val sheetDao: SheetDao,
    private val questionDao: QuestionDao,
    private val mediaRepository: MediaRepository,
    private val localMediaContentSource: LocalMediaContentSource,
) : CourseElementRepository {

    override suspend fun getCourseElement(elementType: CourseElement.Type, elementId: Id<CourseElement>, freshness: Duration): Either<CourseElement, Throwable> =
        when (elementType) {
            CourseElement.Type.SHEET -> getSheet(elementId, freshness)
            // A media success is mapped through toCourseElement; a failure is passed on unchanged.
            CourseElement.Type.MEDIA -> mediaRepository.getMedia(elementId.toId(), freshness).fold(onFirst = { first(it.toCourseElement()) }, onSecond = { second(it) })
            // No source serves external content here, so this type always yields a Failure.
            CourseElement.Type.EXTERNAL_CONTENT -> Failure(IllegalArgumentException("Can't get external course element"))
            CourseElement.Type.QUESTION -> getQuestion(elementId, freshness)
            CourseElement.Type.POLL -> getPoll(elementId, freshness)
        }

    // Fresh cache first, then the network (result is cached), then the cache regardless of freshness
    private suspend fun getSheet(elementId: Id<CourseElement>, freshness: Duration) = sheetDao.getSheet(elementId, false, freshness).fold(onFirst = { Success(it) }) {
        // Reached only when no fresh cached sheet exists. On a network failure the last step
        // ignores freshness, so a stale sheet is returned in place of an error.
        networkSource.getSheet(elementId).fold(
            onFirst = {
                sheetDao.storeSheet(it)
                Success(it)
            },
            onSecond = {
                sheetDao.getSheet(elementId, discardFreshness = true, freshness).fold(onFirst = { first(it) }, onSecond = { second(it) })
            },
        )
    }

    // Same three-step order as getSheet, using the question DAO and the question endpoint.
    private suspend fun getQuestion(elementId: Id<CourseElement>, freshness: Duration) = questionDao.getQuestion(elementId, false, freshness).fold(onFirst = { Success(it) }) {
        networkSource.getQuestion(elementId).fold(
            onFirst = {
                questionDao.storeQuestion(it)
                Success(it)
            },
            onSecond = {
                questionDao.getQuestion(elementId, discardFreshness = true, freshness).fold(onFirst = { first(it) }, onSecond = { second(it) })
            },
        )
    }

    // Polls are cached in the question DAO, so whatever that DAO holds for this id is returned
    // before the poll endpoint is called.
    private suspend fun getPoll(elementId: Id<CourseElement>, freshness: Duration) = questionDao.getQuestion(elementId, false, freshness).fold(onFirst = { Success(it) }) {
        networkSource.getPoll(elementId).fold(
            onFirst = {
                questionDao.storeQuestion(it)
                Success(it)
            },
            onSecond = {
                questionDao.getQuestion(elementId, discardFreshness = true, freshness).fold(onFirst = { first(it) }, onSecond = { second(it) })
            },
        )
    }

    // Checks sheets, then questions, then media, all ignoring age; the first hit wins, and only
    // the media lookup's failure reaches the caller.
    override suspend fun getCachedCourseElement(elementId: Id<CourseElement>): Either<CourseElement, Throwable> =
        sheetDao.getSheet(elementId, true, Duration.INFINITE).fold(onFirst = { Success(it) }) {
            questionDao.getQuestion(elementId, true, Duration.INFINITE).fold(onFirst = { Success(it) }) {
                mediaRepository.getCachedMedia(elementId.toId()).fold(onFirst = { first(it.toCourseElement()) }) { second(it) }
            }
        }

    override suspend fun getSheetPDF(sheetId: Id<CourseElement>, courseId: Id<Course>, fileName: String): Either<String, Throwable> {
        val destinationFilePath = localMediaContentSource.getSheetPdfDestinationFilePath(sheetId.raw, fileName)
        // A success without a local file yields an empty path rather than a failure.
        return networkSource.getSheetPDF(sheetId, courseId, destinationFilePath).fold(onFirst = { first(it.local?.filePath ?: "") }) { second(it) }
    }
}
