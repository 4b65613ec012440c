/*
 * A plain value that gives the next training by its raw id and its kind, in the form the
 * repository's getNextStep returns.
 */
package com.m360.mobile.attempt.core.entity

/**
 * Where the learner goes after an attempt: the id of the next training and its kind; LAST when
 * the attempt was the last one to play.
 */
data class AttemptNextStep(
    val id: String,
    val type: Type,
) {
    enum class Type { COURSE, PATH, OTHER, LAST }
}
