package com.m360.mobile.validations.core.entity

import kotlinx.serialization.Serializable

/**
 * A filter of the validations list that takes several values.
 */
data class MultipleSelectionFilter(
    val type: Type,
    val selectedIds: Set<String>,
) {
    /** The filters of the list; those that take one value are named by [SingleSelectionFilter.Type]. */
    @Serializable
    enum class Type { Courses, Paths, Groups, Status }
}
