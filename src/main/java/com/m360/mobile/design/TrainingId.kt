/*
 * Pairs a training id with whether it is a course or a path.
 */
package com.m360.mobile.design

/** The id of a training a screen shows, with the kind that tells which screen opens it. */
data class TrainingId(val id: String, val type: TrainingType)

enum class TrainingType { COURSE, PATH }
