/*
 * The Api types mirror the JSON exchanged with the platform. AttemptApi sends one request per
 * method, and the private mappers turn the replies into domain entities. Every method runs inside
 * call, so any Throwable comes back as a Failure instead of being thrown: a network error, a
 * failed decode or a failed !! in a mapper. The context travels as the query parameters type and
 * id, or inside the JSON body, depending on the route.
 */
package com.m360.mobile.attempt.data.api

import com.m360.mobile.achievements.data.api.ApiAchievement
import com.m360.mobile.achievements.data.api.toEntity
import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptClosing
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.attempt.core.entity.AttemptProgressUpdate
import com.m360.mobile.attempt.core.entity.CourseContext
import com.m360.mobile.course.core.entity.Correction
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElementSummary
import com.m360.mobile.course.data.api.ApiCorrection
import com.m360.mobile.course.data.api.toCourseElementType
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.fromIso8601String
import com.m360.mobile.util.toId
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable
import kotlin.time.Duration.Companion.seconds

/**
 * Fields the platform omits decode to their defaults, such as empty lists, zero progress and not
 * finished. lang, modifiedAt, the ids, the context and the options are required, and a reply
 * without one of them fails to decode.
 */
@Serializable
internal data class ApiAttempt(
    val _id: String,
    val author: String,
    val course: String,
    val context: ApiAttemptContext,
    val options: ApiAttemptOptions,
    val elements: List<ApiElement> = emptyList(),
    val progress: Int = 0,
    val lastPlayedElementId: String? = null,
    val answers: List<ApiAnswer> = emptyList(),
    val result: Attempt.Result? = null,
    val globalTime: Long? = null,
    val isFinished: Boolean = false,
    val isLegacyScorm: Boolean = false,
    val lang: String,
    val rusticiRegistrationId: String? = null,
    val trainingName: String? = null,
    val modifiedAt: String,
    val completedAt: String? = null,
) {
    /**
     * collection is the raw kind of element, which toCourseElementType turns into the domain type.
     */
    @Serializable
    data class ApiElement(val _id: String, val collection: String, val name: String? = null)
}

/**
 * These defaults apply when the platform leaves an option out: corrections and forum on answer,
 * offline mode supported, a zero-second lost-focus timeout, and no grace period, which toModel
 * turns into Duration.INFINITE.
 */
@Serializable
internal data class ApiAttemptOptions(
    val useRandomization: Boolean? = null,
    val showCorrection: AttemptOptions.ShowCorrection = AttemptOptions.ShowCorrection.OnAnswer,
    val showForum: AttemptOptions.ShowForum = AttemptOptions.ShowForum.OnAnswer,
    val isCommittedAnswer: Boolean = false,
    val isOfflineModeSupported: Boolean = true,
    val isReadOnly: Boolean = false,
    val lostFocusTimeout: Long = 0,
    val gracePeriod: Long? = null,
    val scoreThreshold: Double = 0.0,
    val isRusticiProgressingBlocked: Boolean? = null,
    val answerOpenQuestions: Boolean = false,
    val blockPrematureExit: Boolean = false,
)

/** An answer; [type] tells which of the other fields hold it. */
@Serializable
internal data class ApiAnswer(
    val courseElementId: String,
    val type: String,
    val isTrue: Boolean? = null,
    val texts: List<String>? = null,
    val x: Float? = null,
    val y: Float? = null,
    val attachments: List<String>? = null,
    val isSent: Boolean = true,
    val isCorrect: Boolean? = null,
    val isManuallyCorrected: Boolean = false,
)

/**
 * isCorrect defaults to false when the platform omits it, while the correction is required.
 */
@Serializable
internal data class ApiAnswerResult(val isCorrect: Boolean = false, val correction: ApiCorrection)

@Serializable
internal data class ApiAttemptStart(val course: String, val context: ApiAttemptContext)

@Serializable
internal data class ApiAttemptProgress(val lastPlayedElementId: String, val progress: Int)

/**
 * The same shape goes out and comes back. closeAttempt never fills achievements in the request,
 * and maps the reply's achievements with toEntity.
 */
@Serializable
internal data class ApiAttemptClosing(val isFinished: Boolean, val result: Attempt.Result? = null, val progress: Int, val achievements: List<ApiAchievement> = emptyList())

@Serializable
internal data class ApiAttemptLang(val lang: String)

@Serializable
internal data class ApiChallengeAttempt(val course: String, val challenge: String)

class AttemptApi(private val client: HttpClient) {

    // The course id goes in the path and the context goes in the query.
    suspend fun getAttemptOptions(attemptContext: AttemptContext): Either<AttemptOptions, Throwable> = call {
        client.get("courses/${attemptContext.courseId.raw}/attemptOptions") { context(attemptContext) }.body<ApiAttemptOptions>().toModel()
    }

    // Course and context go in the JSON body, not in the query as they do for the reads.
    suspend fun startAttempt(attemptContext: AttemptContext): Either<Attempt, Throwable> = call {
        client.post("attempts") { json(ApiAttemptStart(attemptContext.courseId.raw, attemptContext.toApi())) }.body<ApiAttempt>().toModel()
    }

    suspend fun startChallengeAttempt(courseId: Id<Course>, challengeId: String): Either<Attempt, Throwable> = call {
        client.post("attempts/challenge") { json(ApiChallengeAttempt(courseId.raw, challengeId)) }.body<ApiAttempt>().toModel()
    }

    suspend fun getAttempt(attemptId: Id<Attempt>): Either<Attempt, Throwable> = call {
        client.get("attempts/${attemptId.raw}").body<ApiAttempt>().toModel()
    }

    // Returns only the id of the course's latest attempt, not the attempt itself.
    suspend fun getLatestCourseAttempt(courseId: Id<Course>): Either<String, Throwable> = call {
        client.get("courses/${courseId.raw}/attempts/latest").body<ApiLatestCourseAttempt>().attemptId
    }

    // Returns the element id and the progress from the reply, not the values that were sent.
    suspend fun updateAttempt(attemptId: Id<Attempt>, update: AttemptProgressUpdate): Either<AttemptProgressUpdate, Throwable> = call {
        client.put("attempts/${attemptId.raw}/progress") { json(ApiAttemptProgress(update.lastPlayedCourseElementId.raw, update.progress)) }
            .body<ApiAttemptProgress>().let { AttemptProgressUpdate(it.lastPlayedElementId.toId(), it.progress) }
    }

    // The reply must decode as ApiAttemptLang or the call fails, but its value is dropped.
    suspend fun updateAttemptLang(attemptId: Id<Attempt>, newLang: String): Either<Unit, Throwable> = call {
        client.put("attempts/${attemptId.raw}/lang") { json(ApiAttemptLang(newLang)) }.body<ApiAttemptLang>()
        Unit
    }

    // The request carries only isFinished, result and progress, so any achievements in the
    // argument are not sent.
    suspend fun closeAttempt(attemptId: Id<Attempt>, closing: AttemptClosing): Either<AttemptClosing, Throwable> = call {
        client.post("attempts/${attemptId.raw}/close") { json(ApiAttemptClosing(closing.isFinished, closing.result, closing.progress)) }
            .body<ApiAttemptClosing>().let { AttemptClosing(it.isFinished, it.result, it.progress, it.achievements.map { a -> a.toEntity() }) }
    }

    // Sends the answer in its API form. The reply gives whether the answer is right and the
    // correction, mapped to the domain.
    suspend fun sendAnswer(attemptId: Id<Attempt>, answer: Answer): Either<Pair<Boolean, Correction>, Throwable> = call {
        client.post("attempts/${attemptId.raw}/answers") { json(answer.toApi()) }.body<ApiAnswerResult>()
            .let { it.isCorrect to it.correction.toModel() }
    }

    // The reply body is not read; success means the request completed without throwing.
    suspend fun retryAnswer(answer: Answer, correctionId: String): Either<Unit, Throwable> = call {
        client.post("corrections/$correctionId/retry") { json(answer.toApi()) }
        Unit
    }

    // Returns the raw ApiNextStep, not an AttemptNextStep.
    suspend fun getNextSteps(attemptId: Id<Attempt>): Either<ApiNextStep, Throwable> = call {
        client.get("attempts/${attemptId.raw}/nextSteps").body<ApiNextStep>()
    }

    // The context the platform returns is mapped back onto the same course id, so a path context
    // takes the session id and data from the reply.
    suspend fun getCourseContext(attemptContext: AttemptContext): Either<CourseContext, Throwable> = call {
        CourseContext(client.get("courses/${attemptContext.courseId.raw}/context") { context(attemptContext) }.body<ApiAttemptContext>().toModel(attemptContext.courseId))
    }

    // type and id become query parameters. Free and challenge contexts have a null id, and Ktor
    // leaves a null parameter out of the URL.
    private fun HttpRequestBuilder.context(attemptContext: AttemptContext) = attemptContext.toApi().let {
        parameter("type", it.type)
        parameter("id", it._id)
    }

    // Every request body is sent with the JSON content type.
    private fun HttpRequestBuilder.json(body: Any) {
        contentType(ContentType.Application.Json)
        setBody(body)
    }

    // Catches every Throwable, so callers see a Failure for any error raised by the request or by
    // the mapping.
    private inline fun <T> call(request: () -> T): Either<T, Throwable> = try {
        Success(request())
    } catch (e: Throwable) {
        Failure(e)
    }
}

/**
 * Free and challenge contexts carry no id; a path context carries its session id and its data.
 */
internal fun AttemptContext.toApi() = when (this) {
    is AttemptContext.Free -> ApiAttemptContext(null, ApiAttemptContext.Type.free)
    is AttemptContext.Path -> ApiAttemptContext(pathSessionId, ApiAttemptContext.Type.path, data)
    is AttemptContext.Challenge -> ApiAttemptContext(null, ApiAttemptContext.Type.challenge)
}

/**
 * The inverse of toApi, with the course id added. A path context needs an id, and the !! throws
 * without one. Null entries in data are dropped, so a to "1", b to null becomes a to "1". A
 * missing type is read as free.
 */
internal fun ApiAttemptContext.toModel(courseId: Id<Course>): AttemptContext = when (type) {
    ApiAttemptContext.Type.path -> AttemptContext.Path(courseId, _id!!, data?.filterValues { it != null }?.mapValues { it.value!! })
    ApiAttemptContext.Type.challenge -> AttemptContext.Challenge(courseId)
    ApiAttemptContext.Type.free, null -> AttemptContext.Free(courseId)
}

/**
 * The arguments are positional and must follow the parameter order of AttemptOptions. Seconds
 * become Durations: a lostFocusTimeout of 30 gives 30 seconds.
 */
private fun ApiAttemptOptions.toModel() = AttemptOptions(
    useRandomization, showCorrection, showForum, isCommittedAnswer, isOfflineModeSupported, isReadOnly,
    lostFocusTimeout.seconds, gracePeriod?.seconds ?: kotlin.time.Duration.INFINITE, scoreThreshold,
    isRusticiProgressingBlocked, answerOpenQuestions, blockPrematureExit,
)

/**
 * An attempt read from the API is marked uploaded and synced now, with no offline time logs and no
 * next upload date. globalTime is read as seconds.
 */
private fun ApiAttempt.toModel() = Attempt(
    id = _id.toId(),
    modifiedAt = Timestamp.fromIso8601String(modifiedAt),
    completedAt = completedAt?.let { Timestamp.fromIso8601String(it) },
    authorId = author.toId(),
    context = context.toModel(course.toId()),
    options = options.toModel(),
    elements = elements.map { CourseElementSummary(it._id.toId(), it.collection.toCourseElementType(), it.name) },
    progress = progress,
    lastPlayedElementId = lastPlayedElementId?.toId(),
    answers = answers.map { it.toModel() },
    result = result,
    onlineGlobalTime = globalTime?.seconds,
    offlineTimeLogs = emptyList(),
    isFinished = isFinished,
    isLegacyScorm = isLegacyScorm,
    syncedAt = Timestamp.now(),
    language = lang,
    rusticiEngine = rusticiRegistrationId?.let(Attempt::RusticiEngine),
    trainingName = trainingName,
    isUploaded = true,
    nextUploadDate = null,
)

/**
 * The type string is the Content subclass's simple name, such as "MultipleChoices", and each case
 * fills the one field the API reads for that type. Index lists are sent as strings, so choices 0
 * and 2 go as texts ["0", "2"]. Open sends its text as a one-element list, or as an empty list
 * when there is no text.
 */
internal fun Answer.toApi(): ApiAnswer {
    val answer = ApiAnswer(courseElementId.raw, content::class.simpleName!!, isSent = isSent, isCorrect = isCorrect, isManuallyCorrected = isManuallyCorrected)
    return when (val content = content) {
        is Answer.Content.TrueFalse -> answer.copy(isTrue = content.answer)
        is Answer.Content.FillTheGaps -> answer.copy(texts = content.answer)
        is Answer.Content.Area -> answer.copy(x = content.answer.x, y = content.answer.y)
        is Answer.Content.Open -> answer.copy(attachments = content.attachments.map { it.id }, texts = listOfNotNull(content.text))
        is Answer.Content.VideoPitch -> answer.copy(attachments = listOf(content.attachment.id))
        is Answer.Content.Screencast -> answer.copy(attachments = listOfNotNull(content.attachment?.id))
        is Answer.Content.MultipleChoices -> answer.copy(texts = content.answer.map(Int::toString))
        is Answer.Content.Order -> answer.copy(texts = content.answer.map(Int::toString))
        is Answer.Content.Linker -> answer.copy(texts = content.answer.map(Int::toString))
    }
}

/**
 * Reverses toApi by type string. Attachments come back as ids only, marked uploaded and with no
 * local path. A required field that is missing throws at its !!, and toInt throws on a text that
 * is not a number. VideoPitch needs exactly one attachment, and single throws otherwise. Any other
 * type string becomes a Screencast holding the first attachment, if there is one.
 */
private fun ApiAnswer.toModel(): Answer {
    val files = attachments.orEmpty().map { Attachment(it, null, true) }
    val content = when (type) {
        "TrueFalse" -> Answer.Content.TrueFalse(isTrue!!)
        "FillTheGaps" -> Answer.Content.FillTheGaps(texts!!)
        "Area" -> Answer.Content.Area(Answer.Content.Area.Point(x!!, y!!))
        "Open" -> Answer.Content.Open(files, texts?.firstOrNull())
        "VideoPitch" -> Answer.Content.VideoPitch(files.single())
        "MultipleChoices" -> Answer.Content.MultipleChoices(texts!!.map(String::toInt))
        "Order" -> Answer.Content.Order(texts!!.map(String::toInt))
        "Linker" -> Answer.Content.Linker(texts!!.map(String::toInt))
        else -> Answer.Content.Screencast(files.firstOrNull())
    }
    return Answer(courseElementId.toId(), content, isSent, isCorrect, isManuallyCorrected)
}
