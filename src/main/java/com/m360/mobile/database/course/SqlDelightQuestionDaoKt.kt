/*
 * Converts questions to and from DbQuestion rows. toDbQuestion starts from a row that holds only
 * the shared columns, with every kind-specific column null, and copies in the columns of the
 * subtype. toModel chooses the subtype from questionType and reads back the columns that kind
 * uses, defaulting absent lists and flags. questionType ties the two directions together, so a new
 * Question subtype needs a branch in all three when expressions.
 */
package com.m360.mobile.database.course

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.core.entity.CourseElement.Question
import com.m360.mobile.course.core.entity.CourseElement.QuestionType
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId

/**
 * One row per question: the kind goes to questionType (a multiple choice with a single selection
 * is stored as SINGLE_CHOICE), and only the columns of that kind are filled.
 */
internal fun Question.toDbQuestion(language: String): DbQuestion {
    // Every kind-specific column starts null, so a row only holds the columns that its own kind
    // fills.
    val row = DbQuestion(
        id = id.raw,
        language = language,
        type = type.raw,
        questionType = questionType().raw,
        question = question,
        description = description,
        linkedMediaId = linkedMediaId?.raw,
        options = null,
        sources = null,
        isSingleSelection = null,
        shouldChoicesBeRandomized = null,
        openMode = null,
        htmlText = null,
        imageId = null,
        imageCompanyId = null,
        imageExtension = null,
        imageModifiedAt = null,
        imageWidth = null,
        imageHeight = null,
        syncedAt = syncedAt.milliseconds,
    )
    // Order and multiple choices both use the options column. A linker puts the first list of its
    // pair in sources and the second in options.
    return when (this) {
        is Question.MultipleChoices -> row.copy(
            options = choices,
            isSingleSelection = isSingleSelection,
            shouldChoicesBeRandomized = shouldChoicesBeRandomized,
        )
        is Question.Open -> row.copy(openMode = openMode.name)
        is Question.Order -> row.copy(options = items)
        is Question.FillTheGaps -> row.copy(htmlText = htmlText)
        is Question.Area -> row.copy(
            imageId = image.id.raw,
            imageCompanyId = image.company?.raw,
            imageExtension = image.extension,
            imageModifiedAt = image.modifiedAt.milliseconds,
            imageWidth = image.width.toLong(),
            imageHeight = image.height.toLong(),
        )
        is Question.Linker -> row.copy(sources = items.first, options = items.second)
        is Question.TrueFalse, is Question.Screencast, is Question.VideoPitch -> row
    }
}

/**
 * Example: a MultipleChoices with isSingleSelection true is stored as SINGLE_CHOICE, and one with
 * false is stored as MULTIPLE_CHOICES.
 */
private fun Question.questionType(): QuestionType = when (this) {
    is Question.MultipleChoices -> if (isSingleSelection) QuestionType.SINGLE_CHOICE else QuestionType.MULTIPLE_CHOICES
    is Question.TrueFalse -> QuestionType.TRUE_FALSE
    is Question.Open -> QuestionType.OPEN
    is Question.Order -> QuestionType.ORDER
    is Question.FillTheGaps -> QuestionType.FILL_THE_GAPS
    is Question.Screencast -> QuestionType.SCREENCAST
    is Question.Area -> QuestionType.AREA
    is Question.Linker -> QuestionType.LINKER
    is Question.VideoPitch -> QuestionType.VIDEO_PITCH
}

/**
 * A row whose kind is unknown throws, so the DAO reports it as a failure rather than a wrong
 * question.
 */
internal fun DbQuestion.toModel(): Question {
    val id = id.toId<CourseElement>()
    val mediaId = linkedMediaId?.toId<com.m360.mobile.media.core.entity.Media>()
    val syncedAt = Timestamp(syncedAt)
    // A type text that init does not recognize falls back to QUESTION. Only MultipleChoices and
    // Open take this value.
    val elementType = CourseElement.Type.init(type) ?: CourseElement.Type.QUESTION
    // first throws NoSuchElementException when no QuestionType has this raw text; this is the
    // throwing case for an unknown kind.
    return when (QuestionType.entries.first { it.raw == questionType }) {
        // Both choice types come back as MultipleChoices. A null isSingleSelection or
        // shouldChoicesBeRandomized reads as false.
        QuestionType.MULTIPLE_CHOICES, QuestionType.SINGLE_CHOICE -> Question.MultipleChoices(
            id = id,
            question = question,
            description = description,
            linkedMediaId = mediaId,
            type = elementType,
            choices = options.orEmpty(),
            isSingleSelection = isSingleSelection ?: false,
            shouldChoicesBeRandomized = shouldChoicesBeRandomized ?: false,
            syncedAt = syncedAt,
        )
        QuestionType.TRUE_FALSE -> Question.TrueFalse(id, question, description, mediaId, syncedAt)
        // toDbQuestion writes openMode for every Open question, so the !! holds for rows it made.
        // valueOf throws on an unknown name.
        QuestionType.OPEN -> Question.Open(
            id = id,
            question = question,
            description = description,
            linkedMediaId = mediaId,
            type = elementType,
            openMode = Question.Open.OpenMode.valueOf(openMode!!),
            syncedAt = syncedAt,
        )
        QuestionType.ORDER -> Question.Order(id, question, description, mediaId, options.orEmpty(), syncedAt)
        QuestionType.FILL_THE_GAPS -> Question.FillTheGaps(id, question, description, mediaId, htmlText.orEmpty(), syncedAt)
        QuestionType.SCREENCAST -> Question.Screencast(id, question, description, mediaId, syncedAt)
        // The image id, modifiedAt, width and height must be present, and toDbQuestion writes them
        // for every Area. Company and extension may be null.
        QuestionType.AREA -> Question.Area(
            id = id,
            question = question,
            description = description,
            linkedMediaId = mediaId,
            image = Question.Area.Image(
                id = imageId!!.toId(),
                company = imageCompanyId?.toId(),
                extension = imageExtension,
                modifiedAt = Timestamp(imageModifiedAt!!),
                width = imageWidth!!.toInt(),
                height = imageHeight!!.toInt(),
            ),
            syncedAt = syncedAt,
        )
        // Rebuilds the pair in the order it was split: sources first, options second, each empty
        // when null.
        QuestionType.LINKER -> Question.Linker(id, question, description, mediaId, sources.orEmpty() to options.orEmpty(), syncedAt)
        QuestionType.VIDEO_PITCH -> Question.VideoPitch(id, question, description, mediaId, syncedAt)
    }
}
