/*
 * Kinds of reactable elements, and the mapping from course element types to them.
 * ApiReactionsRepository sends these names in lowercase, so Medias goes as medias.
 */
package com.m360.mobile.reactions.core.entity

import com.m360.mobile.course.core.entity.CourseElement

/**
 * The kinds of elements that take reactions.
 */
enum class ReactionsTargetCollection { Medias, Sheets, Questions, Polls, Posts }

/** Throws for external content, which takes no reactions. */
fun CourseElement.Type.toReactionsTargetCollection(): ReactionsTargetCollection = when (this) {
    CourseElement.Type.MEDIA -> ReactionsTargetCollection.Medias
    CourseElement.Type.SHEET -> ReactionsTargetCollection.Sheets
    CourseElement.Type.QUESTION -> ReactionsTargetCollection.Questions
    CourseElement.Type.POLL -> ReactionsTargetCollection.Polls
    // Callers must leave external content out before mapping, or this throws.
    CourseElement.Type.EXTERNAL_CONTENT -> throw IllegalArgumentException("External content takes no reactions")
}
