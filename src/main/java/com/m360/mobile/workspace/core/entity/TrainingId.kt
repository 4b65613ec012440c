/*
 * A training id tagged with its kind, since the id itself is untyped.
 */
package com.m360.mobile.workspace.core.entity

import com.m360.mobile.util.Id

/**
 * The id of a course or a path, with which of the two it is.
 */
data class TrainingId(
    val id: Id<Any?>,
    val type: Type,
) {
    enum class Type { Course, Path }
}
