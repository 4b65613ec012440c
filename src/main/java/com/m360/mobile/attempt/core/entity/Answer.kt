/*
 * The domain form of one answer, where the sealed Content gives each question type its own shape.
 * AttemptApi converts answers both ways and sends the Content subclass's simple name as the type.
 */
package com.m360.mobile.attempt.core.entity

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.util.Id

/**
 * A learner's answer to one question of an attempt. isCorrect is null until the answer is
 * corrected; an answer waiting for a person to correct it is manually corrected.
 */
data class Answer(
    val courseElementId: Id<CourseElement>,
    val content: Content,
    val isSent: Boolean,
    val isCorrect: Boolean?,
    val isManuallyCorrected: Boolean,
) {
    /**
     * Renaming a subclass changes the type string sent to the API and read back from it. A type
     * that is read back and matches no subclass becomes a Screencast.
     */
    sealed class Content {
        data class TrueFalse(val answer: Boolean) : Content()

        /** One text per gap, in the order of the gaps. */
        data class FillTheGaps(val answer: List<String>) : Content()

        data class Area(val answer: Point) : Content() {
            data class Point(val x: Float, val y: Float)
        }

        /**
         * An Open answer may have no attachments and no text.
         */
        data class Open(val attachments: List<Attachment>, val text: String? = null) : Content()

        /**
         * A VideoPitch always holds exactly one attachment, while a Screencast holds one or none.
         */
        data class VideoPitch(val attachment: Attachment) : Content()

        data class Screencast(val attachment: Attachment?) : Content()

        /** The indices of the chosen choices. */
        data class MultipleChoices(val answer: List<Int>) : Content()

        /** The items' indices in the order the learner gave. */
        data class Order(val answer: List<Int>) : Content()

        /** For each item on the left, the index of the item on the right linked to it. */
        data class Linker(val answer: List<Int>) : Content()
    }
}
