/*
 * Converts between the attempt domain model and its rows: attempts, options, course contexts and
 * answers each have a function that builds the row and one that builds the model. An attempt
 * context is flattened into a kind string, a course id, and an optional path session and JSON path
 * data; attemptContext rebuilds it from those columns. Durations and timestamps are stored as
 * whole milliseconds and enums by name. Answers are stored under their content class's simple
 * name, with only the matching columns filled, so renaming an enum constant or a content class
 * leaves stored rows unreadable.
 */
package com.m360.mobile.database.attempt

import com.m360.mobile.attempt.core.entity.Answer
import com.m360.mobile.attempt.core.entity.Attachment
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.attempt.core.entity.AttemptContext
import com.m360.mobile.attempt.core.entity.AttemptOptions
import com.m360.mobile.attempt.core.entity.CourseContext
import com.m360.mobile.database.course.toCourseElementSummary
import com.m360.mobile.database.course.toText
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlin.time.Duration.Companion.milliseconds

/**
 * These kind strings are stored in DbAttempt.sessionId and DbCourseContext.kind, and they also
 * open every context key.
 */
private const val FREE = "free"
private const val PATH = "path"
private const val CHALLENGE = "challenge"
/**
 * Path data is a string-to-string map, encoded as a JSON object.
 */
private val pathData = MapSerializer(String.serializer(), String.serializer())

/**
 * The key an attempt context is stored under: its kind and course, and for a path its session.
 */
internal val AttemptContext.contextKey: String
    get() = when (this) {
        is AttemptContext.Free -> "$FREE:${courseId.raw}"
        is AttemptContext.Challenge -> "$CHALLENGE:${courseId.raw}"
        is AttemptContext.Path -> "$PATH:${courseId.raw}:$pathSessionId"
    }

/**
 * Gives the kind string only; unlike contextKey, it leaves out the course and the path session.
 */
private val AttemptContext.kind: String
    get() = when (this) {
        is AttemptContext.Free -> FREE
        is AttemptContext.Challenge -> CHALLENGE
        is AttemptContext.Path -> PATH
    }

/**
 * A path session id decides before the stored kind does, so a row with a session id is always read
 * as a path, and any other kind, null included, falls back to free. Example: kind "challenge" with
 * no session id gives Challenge, while kind "x" gives Free.
 */
private fun attemptContext(kind: String?, courseId: String, pathSessionId: String?, data: String?): AttemptContext =
    when {
        // Missing path data stays null rather than becoming an empty map.
        pathSessionId != null -> AttemptContext.Path(courseId.toId(), pathSessionId, data?.let { Json.decodeFromString(pathData, it) })
        kind == CHALLENGE -> AttemptContext.Challenge(courseId.toId())
        else -> AttemptContext.Free(courseId.toId())
    }

/**
 * The attempt row: sessionId holds the kind of context, the elements are stored as "type:id" (with
 * ":name" when named), each offline time log as "start:end" in milliseconds. Options and answers go
 * to their own tables.
 */
internal fun Attempt.toDbAttempt(): DbAttempt {
    // Only path contexts carry a session id and data; for any other context both columns are null.
    val path = context as? AttemptContext.Path
    return DbAttempt(
        id = id.raw,
        createdAt = modifiedAt.milliseconds,
        authorId = authorId.raw,
        courseId = context.courseId.raw,
        sessionId = context.kind,
        courseElementIds = elements.mapTo(linkedSetOf()) { it.toText() },
        progress = progress.toLong(),
        lastPlayedElementId = lastPlayedElementId?.raw,
        onlineGlobalTime = onlineGlobalTime?.inWholeMilliseconds,
        offlineTimelogs = offlineTimeLogs.map { "${it.startedAt.milliseconds}:${it.endedAt.milliseconds}" },
        result = result?.name,
        isFinished = isFinished,
        isUploaded = isUploaded,
        syncedAt = syncedAt.milliseconds,
        language = language,
        trainingName = trainingName,
        pathSessionId = path?.pathSessionId,
        data_ = path?.data?.let { Json.encodeToString(pathData, it) },
        rusticiRegistrationId = rusticiEngine?.registrationId,
        isLegacyScorm = isLegacyScorm,
        completedAt = completedAt?.milliseconds,
        nextUploadDate = nextUploadDate?.milliseconds,
    )
}

/**
 * Reads the kind from sessionId, where toDbAttempt writes it.
 */
internal val DbAttempt.attemptContext: AttemptContext
    get() = attemptContext(sessionId, courseId, pathSessionId, data_)

/**
 * Options and answers are passed in because they live in other tables. A null language becomes an
 * empty string, so a stored null does not survive a round trip.
 */
internal fun DbAttempt.toModel(options: AttemptOptions, answers: List<Answer>): Attempt =
    Attempt(
        id = id.toId(),
        modifiedAt = Timestamp(createdAt),
        completedAt = completedAt?.let { Timestamp(it) },
        authorId = authorId.toId(),
        context = attemptContext,
        options = options,
        elements = courseElementIds.map { it.toCourseElementSummary() },
        progress = progress.toInt(),
        lastPlayedElementId = lastPlayedElementId?.toId(),
        answers = answers,
        result = result?.let { Attempt.Result.valueOf(it) },
        onlineGlobalTime = onlineGlobalTime?.milliseconds,
        offlineTimeLogs = offlineTimelogs.map { log ->
            val (start, end) = log.split(":")
            // Destructuring takes the first two parts of the split. Example: "1000:2500" gives a
            // log from 1000 to 2500 ms; a log without a colon throws, and any parts after the
            // second are ignored.
            Attempt.TimeLog(Timestamp(start.toLong()), Timestamp(end.toLong()))
        },
        isFinished = isFinished,
        isLegacyScorm = isLegacyScorm,
        syncedAt = Timestamp(syncedAt),
        language = language.orEmpty(),
        rusticiEngine = rusticiRegistrationId?.let { Attempt.RusticiEngine(it) },
        trainingName = trainingName,
        isUploaded = isUploaded,
        nextUploadDate = nextUploadDate?.let { Timestamp(it) },
    )

/**
 * The caller picks the sync time: the attempt's own syncedAt when an attempt is stored, the
 * current time when options are stored alone.
 */
internal fun AttemptOptions.toDb(contextKey: String, syncedAt: Timestamp) =
    DbAttemptOptions(
        contextKey = contextKey,
        useRandomization = useRandomization,
        showCorrection = showCorrection.name,
        showForum = showForum.name,
        isCommittedAnswer = isCommittedAnswer,
        isOfflineModeSupported = isOfflineModeSupported,
        isReadOnly = isReadOnly,
        lostFocusTimeout = lostFocusTimeout.inWholeMilliseconds,
        gracePeriod = gracePeriod.inWholeMilliseconds,
        scoreThreshold = scoreThreshold,
        isRusticiProgressingBlocked = isRusticiProgressingBlocked,
        answerOpenQuestions = answerOpenQuestions,
        blockPrematureExit = blockPrematureExit,
        syncedAt = syncedAt.milliseconds,
    )

/**
 * An infinite duration is stored as Long.MAX_VALUE milliseconds, which reads back as infinite.
 */
internal fun DbAttemptOptions.toModel() =
    AttemptOptions(
        useRandomization = useRandomization,
        showCorrection = AttemptOptions.ShowCorrection.valueOf(showCorrection),
        showForum = AttemptOptions.ShowForum.valueOf(showForum),
        isCommittedAnswer = isCommittedAnswer,
        isOfflineModeSupported = isOfflineModeSupported,
        isReadOnly = isReadOnly,
        lostFocusTimeout = lostFocusTimeout.milliseconds,
        gracePeriod = gracePeriod.milliseconds,
        scoreThreshold = scoreThreshold,
        isRusticiProgressingBlocked = isRusticiProgressingBlocked,
        answerOpenQuestions = answerOpenQuestions,
        blockPrematureExit = blockPrematureExit,
    )

/**
 * Key, kind and path columns all come from the same context, so getCourseContext finds the row
 * under the key that contextKey computes.
 */
internal fun CourseContext.toDb(syncedAt: Timestamp): DbCourseContext {
    val path = attemptContext as? AttemptContext.Path
    return DbCourseContext(
        contextKey = attemptContext.contextKey,
        courseId = attemptContext.courseId.raw,
        kind = attemptContext.kind,
        pathSessionId = path?.pathSessionId,
        pathData = path?.data?.let { Json.encodeToString(pathData, it) },
        syncedAt = syncedAt.milliseconds,
    )
}

/**
 * Passes the stored kind column, whereas an attempt row keeps its kind in sessionId.
 */
internal fun DbCourseContext.toModel() = CourseContext(attemptContext(kind, courseId, pathSessionId, pathData))

internal fun Answer.toDb(attemptId: Id<Attempt>, position: Int): DbUserAnswer {
    // contentType is the content's class simple name; toModel matches on it to pick the decoder.
    val row = DbUserAnswer(
        attemptId = attemptId.raw,
        courseElementId = courseElementId.raw,
        position = position.toLong(),
        contentType = content::class.simpleName!!,
        isTrue = null,
        texts = null,
        pointX = null,
        pointY = null,
        attachments = null,
        isSent = isSent,
        isCorrect = isCorrect,
        isManuallyCorrected = isManuallyCorrected,
    )
    // The when must cover every content kind, and toModel needs a branch for each one too. Index
    // lists are stored as decimal strings, so [2, 0] becomes ["2", "0"], and a Screencast without
    // an attachment stores an empty list.
    return when (val content = content) {
        is Answer.Content.TrueFalse -> row.copy(isTrue = content.answer)
        is Answer.Content.FillTheGaps -> row.copy(texts = content.answer)
        is Answer.Content.Area -> row.copy(pointX = content.answer.x.toDouble(), pointY = content.answer.y.toDouble())
        is Answer.Content.Open -> row.copy(attachments = content.attachments.map { it.toText() })
        is Answer.Content.VideoPitch -> row.copy(attachments = listOf(content.attachment.toText()))
        is Answer.Content.Screencast -> row.copy(attachments = listOfNotNull(content.attachment?.toText()))
        is Answer.Content.MultipleChoices -> row.copy(texts = content.answer.map(Int::toString))
        is Answer.Content.Order -> row.copy(texts = content.answer.map(Int::toString))
        is Answer.Content.Linker -> row.copy(texts = content.answer.map(Int::toString))
    }
}

/**
 * Missing columns read leniently where the model allows: an empty list for FillTheGaps and Open,
 * no attachment for Screencast. For TrueFalse, Area, VideoPitch and the index kinds the read
 * throws through !!, and VideoPitch also needs exactly one attachment.
 */
internal fun DbUserAnswer.toModel(): Answer =
    Answer(
        courseElementId = courseElementId.toId(),
        content = when (contentType) {
            Answer.Content.TrueFalse::class.simpleName -> Answer.Content.TrueFalse(isTrue!!)
            Answer.Content.FillTheGaps::class.simpleName -> Answer.Content.FillTheGaps(texts.orEmpty())
            Answer.Content.Area::class.simpleName ->
                Answer.Content.Area(Answer.Content.Area.Point(pointX!!.toFloat(), pointY!!.toFloat()))
            Answer.Content.Open::class.simpleName -> Answer.Content.Open(attachments.orEmpty().map { it.toAttachment() })
            Answer.Content.VideoPitch::class.simpleName -> Answer.Content.VideoPitch(attachments!!.single().toAttachment())
            Answer.Content.Screencast::class.simpleName ->
                Answer.Content.Screencast(attachments.orEmpty().firstOrNull()?.toAttachment())
            Answer.Content.MultipleChoices::class.simpleName -> Answer.Content.MultipleChoices(texts!!.map(String::toInt))
            Answer.Content.Order::class.simpleName -> Answer.Content.Order(texts!!.map(String::toInt))
            Answer.Content.Linker::class.simpleName -> Answer.Content.Linker(texts!!.map(String::toInt))
            else -> throw IllegalStateException("Unknown answer content $contentType")
        },
        isSent = isSent,
        isCorrect = isCorrect,
        isManuallyCorrected = isManuallyCorrected,
    )

/**
 * Written as a three-element JSON array, so a null filePath becomes JSON null, which toAttachment
 * reads back with contentOrNull. Example: id "a", no path, uploaded gives ["a",null,true].
 */
private fun Attachment.toText(): String =
    buildJsonArray {
        add(JsonPrimitive(id))
        add(JsonPrimitive(filePath))
        add(JsonPrimitive(isUploaded))
    }.toString()

/**
 * Reads the first three array elements by position, so the order must match toText. A shorter
 * array throws, and isUploaded must be a JSON boolean.
 */
private fun String.toAttachment(): Attachment {
    val (id, filePath, isUploaded) = Json.parseToJsonElement(this).jsonArray.map { it.jsonPrimitive }
    return Attachment(id.content, filePath.contentOrNull, isUploaded.boolean)
}
