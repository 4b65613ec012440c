/*
 * Models the course player's step bar as an ordered list of elements, each with its id, kind and
 * flags. activeIndex scans the list every time it is read and stops at the first active element,
 * so if several are flagged the earliest wins.
 */
package com.m360.mobile.design

/** The steps of the course player, the last one being the end of the course. */
data class PlayerProgressSummaryUiModel(val progressItems: List<Element>) {

    /** The position of the active step, or -1 when none is. */
    val activeIndex: Int
        get() = progressItems.indexOfFirst { it.isActive }

    data class Element(
        val elementId: String,
        val elementType: ElementType,
        val isActive: Boolean,
        val isInReview: Boolean,
        val isCompleted: Boolean,
        val customTitle: String,
    ) {
        companion object {
            /**
             * Builds the closing step with the fixed id "end" and type END; only the flags and the
             * title vary.
             */
            fun createEndElement(isActive: Boolean, isInReview: Boolean, isCompleted: Boolean, customTitle: String) =
                Element(END_ELEMENT_ID, ElementType.END, isActive, isInReview, isCompleted, customTitle)

            private const val END_ELEMENT_ID = "end"
        }
    }
}

/** What a step of the course player is, and for a question, where its answer stands. */
enum class ElementType {
    SHEET,
    MEDIA,
    QUESTION_UNANSWERED,
    QUESTION_WAITING_CORRECTION,
    QUESTION_WRONG,
    QUESTION_CORRECT,
    END,
}
