/*
 * Expected answers for each question kind, one subclass per kind, each tied to its question
 * through courseElementId. Most kinds hold indices or values to compare with the learner's answer.
 * OpenEnded holds none.
 */
package com.m360.mobile.course.core.entity

import com.m360.mobile.util.Id

/**
 * The expected answer of a question, by kind of question.
 */
sealed class Correction {
    /**
     * The question element this correction belongs to; every kind sets it.
     */
    abstract val courseElementId: Id<CourseElement>

    /**
     * correction is the right answer, true or false.
     */
    data class TrueFalse(
        override val courseElementId: Id<CourseElement>,
        val correction: Boolean,
    ) : Correction()

    /** One entry per gap, in the order of the gaps. */
    data class FillTheGaps(
        override val courseElementId: Id<CourseElement>,
        val correction: List<Gap>,
    ) : Correction() {
        data class Gap(val solution: String?)
    }

    /** The zones of the image where a tap is right. */
    data class Area(
        override val courseElementId: Id<CourseElement>,
        val correction: List<Rect>,
    ) : Correction() {
        data class Rect(val startX: Float, val startY: Float, val endX: Float, val endY: Float)
    }

    /** The indices of the right choices. */
    data class MultipleChoices(
        override val courseElementId: Id<CourseElement>,
        val correction: List<Int>,
    ) : Correction()

    /** The items' indices in the right order. */
    data class Order(
        override val courseElementId: Id<CourseElement>,
        val correction: List<Int>,
    ) : Correction()

    /** For each item on the left, the index of its item on the right. */
    data class Linker(
        override val courseElementId: Id<CourseElement>,
        val correction: List<Int>,
    ) : Correction()

    /** An open-ended question's, corrected later by a person: nothing to compare. */
    data class OpenEnded(override val courseElementId: Id<CourseElement>) : Correction()
}
