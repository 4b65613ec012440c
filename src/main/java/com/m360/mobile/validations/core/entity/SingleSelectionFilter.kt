/*
 * A one-value filter whose choice is stored under its key in ValidationFilter.selections, so both
 * kinds of filter share one map. Courses has no entry here and can only be filtered through
 * MultipleSelectionFilter.
 */
package com.m360.mobile.validations.core.entity

import kotlinx.serialization.Serializable

/**
 * A filter of the validations list that takes one value at most.
 */
data class SingleSelectionFilter(
    val type: Type,
    val selectedId: String?,
) {
    /** Its choice is kept in the applied filter's selections under [key], the type of its cell in the filter list. */
    @Serializable
    enum class Type(val key: MultipleSelectionFilter.Type) {
        Paths(MultipleSelectionFilter.Type.Paths),
        Groups(MultipleSelectionFilter.Type.Groups),
        Status(MultipleSelectionFilter.Type.Status),
    }
}
