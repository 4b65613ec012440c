/*
 * Maps the server's JSON for sheets and questions onto the core CourseElement types. Each Api
 * class is decoded by kotlinx.serialization, and its defaults fill in fields the JSON leaves out.
 * Its toModel builds the core element and stamps it with the time of mapping. ApiQuestion picks
 * its core subtype from the raw type string, so one JSON shape serves every question kind, and
 * ApiPoll reuses it unchanged.
 */
package com.m360.mobile.course.data.api

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.core.entity.CourseElement.Question
import com.m360.mobile.course.core.entity.CourseElement.QuestionType
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.fromIso8601String
import com.m360.mobile.util.toId
import kotlinx.serialization.Serializable

@Serializable
internal data class ApiSheet(
    val _id: String,
    val title: String? = null,
    val htmlBody: String? = null,
    val media: String? = null,
    val createdForCourse: String? = null,
    val downloadable: Boolean = false,
) {
    /**
     * Converts the raw ids with toId and passes Timestamp.now(), so a sheet carries the moment it
     * was mapped rather than a time sent by the server.
     */
    fun toModel() = CourseElement.Sheet(_id.toId(), title, htmlBody, media?.toId(), createdForCourse, Timestamp.now(), downloadable)
}

/** A question or a poll; [type] is the raw [QuestionType] and tells which other fields it has. */
@Serializable
internal data class ApiQuestion(
    val _id: String,
    val type: String,
    val question: String,
    val description: String? = null,
    val media: String? = null,
    val choices: List<String> = emptyList(),
    val randomizeChoices: Boolean = false,
    val items: List<String> = emptyList(),
    val rightItems: List<String> = emptyList(),
    val htmlText: String = "",
    val openMode: Question.Open.OpenMode = Question.Open.OpenMode.BOTH,
    val image: Image? = null,
) {
    /**
     * Only area questions read this; modifiedAt must be an ISO 8601 string, since toModel parses
     * it with Timestamp.fromIso8601String.
     */
    @Serializable
    data class Image(val _id: String, val company: String? = null, val extension: String? = null, val modifiedAt: String, val width: Int, val height: Int)

    /**
     * Throws NoSuchElementException from first when type matches no QuestionType raw value, and
     * NullPointerException for an area question without image. One id, media id and timestamp are
     * shared by whichever subtype is built.
     */
    fun toModel(): Question {
        val id = _id.toId<CourseElement>()
        val mediaId = media?.toId<com.m360.mobile.media.core.entity.Media>()
        val now = Timestamp.now()
        return when (QuestionType.entries.first { it.raw == type }) {
            QuestionType.TRUE_FALSE -> Question.TrueFalse(id, question, description, mediaId, now)
            QuestionType.FILL_THE_GAPS -> Question.FillTheGaps(id, question, description, mediaId, htmlText, now)
            // Both raw types give MultipleChoices; isSingleSelection is true only when type equals
            // SINGLE_CHOICE's raw value, so a multiple choices JSON yields false.
            QuestionType.MULTIPLE_CHOICES, QuestionType.SINGLE_CHOICE -> Question.MultipleChoices(
                id, question, description, mediaId, choices = choices, isSingleSelection = type == QuestionType.SINGLE_CHOICE.raw,
                shouldChoicesBeRandomized = randomizeChoices, syncedAt = now,
            )
            QuestionType.ORDER -> Question.Order(id, question, description, mediaId, items, now)
            QuestionType.AREA -> Question.Area(
                id, question, description, mediaId,
                image!!.run { Question.Area.Image(_id.toId(), company?.toId(), extension, Timestamp.fromIso8601String(modifiedAt), width, height) }, now,
            )
            QuestionType.SCREENCAST -> Question.Screencast(id, question, description, mediaId, now)
            // The left items and rightItems travel as one Pair, in that order.
            QuestionType.LINKER -> Question.Linker(id, question, description, mediaId, items to rightItems, now)
            QuestionType.VIDEO_PITCH -> Question.VideoPitch(id, question, description, mediaId, now)
            QuestionType.OPEN -> Question.Open(id, question, description, mediaId, openMode = openMode, syncedAt = now)
        }
    }
}

/** Polls are multiple or single choice questions. */
internal typealias ApiPoll = ApiQuestion
