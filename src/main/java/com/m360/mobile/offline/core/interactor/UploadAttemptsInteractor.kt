/*
 * Uploads attempts that were recorded offline and are now due, together with their answer
 * attachments. The cached attempts of the account user are kept only if they are offline, not yet
 * uploaded, due (no nextUploadDate, or one already passed) and have a result, and their SCORM
 * attempts are fetched by the same ids. Analytics are logged for every attempt before any upload
 * starts. For each attempt, the open-answer and video-pitch attachments are uploaded as course
 * media first, then the attempt with the rewritten answers is sent and stored back with its upload
 * flag and next retry date.
 */
package com.m360.mobile.offline.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.analytics.core.boundary.AnalyticsManager
import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaSource
import com.m360.mobile.media.core.entity.MediaToUpload
import com.m360.mobile.offline.analytics.OnOfflineAttemptUploadEvent
import com.m360.mobile.offline.data.api.OfflineApi
import com.m360.mobile.offline.data.database.PathDao
import com.m360.mobile.scorm.core.entity.ScormAttempt
import com.m360.mobile.scorm.data.CachedScormAttemptRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.combine
import com.m360.mobile.util.reportFailure
import com.m360.mobile.util.toId
import com.m360.mobile.util.error.M360Error
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours

/**
 * Holds only the injected repositories and services, so each call to upload works from the stored
 * attempts alone.
 */
class UploadAttemptsInteractor(
    private val accountRepository: AccountRepository,
    private val attemptRepository: AttemptRepository,
    private val cachedScormAttemptRepository: CachedScormAttemptRepository,
    private val mediaRepository: MediaRepository,
    private val offlineApi: OfflineApi,
    private val pathDao: PathDao,
    private val analytics: AnalyticsManager,
) {

    /**
     * If gathering fails, both lists are empty and the result comes from combining an empty list
     * of uploads.
     */
    suspend fun upload(): Either<Unit, Throwable> {
        val (attempts, scormAttempts) = getOfflineAttemptsToUpload()
        return upload(attempts, scormAttempts)
    }

    /**
     * Any failure while looking up the user, the cached attempts or the SCORM attempts ends in two
     * empty lists rather than an error, so nothing is uploaded. For example, an attempt whose
     * nextUploadDate is one hour ahead is skipped until that time, while one with a null date
     * passes the filter.
     */
    private suspend fun getOfflineAttemptsToUpload(): Pair<List<Attempt>, List<ScormAttempt>> {
        val attempts = accountRepository.getAccountUser()
                .flatMapEither { user ->
                    attemptRepository.getCachedAttempts(user.id)
                }
                .mapSuccess { attempts ->
                    attempts.filter { attempt -> attempt.isOffline }
                            .filterNot { attempt -> attempt.isUploaded }
                            .filter { attempt -> attempt.nextUploadDate?.let { it <= Timestamp.now() } ?: true }
                            .filter { attempt -> attempt.result != null }
                }
                .fold(
                        onFirst = { it },
                        onSecond = { return Pair(emptyList(), emptyList()) },
                )

        // A failure here also drops the attempts already found, because the early return gives two
        // empty lists.
        val scormAttempts = cachedScormAttemptRepository.getScormAttempts(attempts.map { it.id.raw.toId() }).fold(
                onFirst = { it },
                onSecond = { return Pair(emptyList(), emptyList()) },
        )

        return Pair(attempts, scormAttempts)
    }

    private suspend fun upload(
        attempts: List<Attempt>,
        scormAttempts: List<ScormAttempt>,
    ): Either<Unit, Throwable> {
        // The event is logged for each attempt that is due, before its upload and whatever its
        // outcome.
        logOfflineAttemptUploadEvent(attempts)
        // The map is eager, so every attempt is tried in order even when an earlier one fails.
        // Only then are the per-attempt results combined and reduced to Unit.
        return attempts.map { attempt ->
            tryToUploadAttempt(
                attempt = attempt,
                scormAttempt = scormAttempts.firstOrNull { it.attemptId == attempt.id },
            )
        }
                .combine()
                .mapSuccess { Unit }
    }

    private suspend fun logOfflineAttemptUploadEvent(attempts: List<Attempt>) {
        for (attempt in attempts) {
            // Only Path contexts look up path info; every other context gets a Failure, which
            // becomes the fallback pair.
            val contextResult = when (val context = attempt.context) {
                is AttemptContext.Path -> getPath(context.pathSessionId)
                else -> Failure(NoSuchElementException())
            }
            // On failure the pair falls back to a null variant id and no picture.
            val pathInfo = contextResult.fold(
                    onFirst = { it },
                    onSecond = { Pair(null, false) },
            )

            analytics.logEvent(
                OnOfflineAttemptUploadEvent(
                    attemptContext = attempt.context::class.simpleName ?: "anonymous context",
                    variantId = pathInfo.first,
                    hasPicture = pathInfo.second,
                )
            )
        }
    }

    /**
     * An early Failure is returned if the user cannot be read. Otherwise the path row for this
     * session and user gives the variant id and picture flag used by the event.
     */
    private suspend fun getPath(pathSessionId: String): Either<Pair<String, Boolean>, Throwable> {
        val userId = accountRepository
                .getAccountUser(Duration.INFINITE)
                .fold(
                        onFirst = { it.id },
                        onSecond = { error -> return Failure(error) },
                )
        return pathDao.getPath(
                pathSessionId = pathSessionId,
                userId = userId,
                freshness = Duration.INFINITE,
        )
    }

    private suspend fun tryToUploadAttempt(
        attempt: Attempt,
        scormAttempt: ScormAttempt?,
    ): Either<Any, Throwable> {
        // Attachments go first so that the attempt sent carries their media ids. If any attachment
        // upload fails, the attempt object is not sent and nothing is stored, so the next run
        // tries all of its attachments again.
        return uploadAnswersAttachments(attempt)
            .flatMapEither { answers -> uploadAttemptObject(attempt.copy(answers = answers), scormAttempt) }
            .reportFailure()
    }

    private suspend fun uploadAnswersAttachments(attempt: Attempt): Either<List<Answer>, Throwable> {
        return attempt.answers
                .map { answer -> uploadAnswerAttachment(attempt, answer) }
                .combine()
    }

    private suspend fun uploadAnswerAttachment(attempt: Attempt, answer: Answer): Either<Answer, Throwable> {
        // Answer content other than Open and VideoPitch has no attachments to upload and passes
        // through unchanged.
        return when (val content = answer.content) {
            is Answer.Content.Open -> uploadOpenAnswerAttachments(attempt, answer, content)
            is Answer.Content.VideoPitch -> uploadVideoPitchAttachments(attempt, answer, content)
            else -> Success(answer)
        }
    }

    private suspend fun uploadOpenAnswerAttachments(
        attempt: Attempt,
        answer: Answer,
        content: Answer.Content.Open,
    ): Either<Answer, Throwable> {
        return uploadAttachments(attempt, content.attachments)
                .mapSuccess { attachments -> answer.copy(content = content.copy(attachments = attachments)) }
    }

    private suspend fun uploadVideoPitchAttachments(
        attempt: Attempt,
        answer: Answer,
        content: Answer.Content.VideoPitch,
    ): Either<Answer, Throwable> {
        // The single attachment is wrapped in a list so it can share uploadAttachments, which
        // gives back one attachment for each.
        return uploadAttachments(attempt, listOf(content.attachment))
                .mapSuccess { attachments -> answer.copy(content = content.copy(attachment = attachments.first())) }
    }

    private suspend fun uploadAttachments(
        attempt: Attempt,
        attachments: List<Attachment>,
    ): Either<List<Attachment>, Throwable> {
        // Attachments already uploaded or without a local file are passed through as they are; the
        // others are uploaded and then hold their media id.
        return attachments
                .map { attachment ->
                    if (attachment.isUploaded || attachment.filePath == null) return@map Success(attachment)
                    // The raw media id returned by the upload becomes the attachment id, and the
                    // attachment is marked uploaded so later runs skip it.
                    uploadAttachment(attempt, attachment)
                            .mapSuccess { attachment.copy(id = it.raw, isUploaded = true) }
                }
                .combine()
    }

    private suspend fun uploadAttachment(attempt: Attempt, attachment: Attachment): Either<Id<Media>, Throwable> {
        // uploadAttachments only uploads attachments with a non-null filePath, so this assertion
        // holds for the calls made from there.
        val mediaToUpload = MediaToUpload.fromFile(attachment.filePath!!)
        // The media is filed under the course of the attempt's context.
        val mediaSource = MediaSource(
                sourceId = attempt.context.courseId.raw,
                sourceType = MediaSource.Collection.Course,
        )
        return mediaRepository.uploadMedia(
                media = mediaToUpload,
                source = mediaSource,
                language = attempt.language,
        )
    }

    private suspend fun uploadAttemptObject(
        attempt: Attempt,
        scormAttempt: ScormAttempt?,
    ): Either<Any, Throwable> {
        // Both outcomes store the attempt, and that attempt already holds the rewritten answers.
        // Attachments uploaded in this run therefore stay marked uploaded even when the API call
        // fails.
        return offlineApi.upload(attempt.toApi(scormAttempt))
                .onSuccess { updateAttempt(attempt = attempt, isUploaded = true, errorCode = null) }
                .onFailure {
                    // Only an M360Error gives a status code. Any other failure gives null, so no
                    // retry date is set and the attempt is due again on the next run.
                    val errorCode = (it as? M360Error)?.statusCode
                    updateAttempt(attempt = attempt, isUploaded = false, errorCode = errorCode)
                }
    }

    private suspend fun updateAttempt(
        attempt: Attempt,
        isUploaded: Boolean,
        errorCode: Int?,
    ): Either<Unit, Throwable> {
        // Client errors postpone the next try by a week, server errors by an hour
        val nextUploadDate = when (errorCode) {
            in 400..499 -> Timestamp.now() + 7.days
            in 500..599 -> Timestamp.now() + 1.hours
            else -> null
        }
        // The copy is stored with the new flag and date, replacing any earlier retry date.
        return attemptRepository.storeAttempt(
            attempt = attempt.copy(
                isUploaded = isUploaded,
                nextUploadDate = nextUploadDate,
            ),
        )
    }
}
