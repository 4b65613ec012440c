package com.m360.mobile.validations.core.entity

import kotlinx.serialization.Serializable

/**
 * A filter of the validations list that takes several values.
 */
data class MultipleSelectionFilter(
    val type: Type,
    val selectedIds: Set<String>,
) {
    @Serializable
    enum class Type { Courses, Paths, Groups }
}
