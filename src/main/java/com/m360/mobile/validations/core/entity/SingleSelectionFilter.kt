package com.m360.mobile.validations.core.entity

import kotlinx.serialization.Serializable

/**
 * A filter of the validations list that takes one value at most.
 */
data class SingleSelectionFilter(
    val type: Type,
    val selectedId: String?,
) {
    @Serializable
    enum class Type { Status }
}
