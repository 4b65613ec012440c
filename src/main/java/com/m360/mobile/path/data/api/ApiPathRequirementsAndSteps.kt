package com.m360.mobile.path.data.api

import kotlinx.serialization.Serializable

/**
 * Requirements may be missing and default to null, but decoding fails without steps.
 */
@Serializable
data class ApiPathRequirementsAndSteps(
    val requirements: List<ApiPathRequirements>? = null,
    val steps: List<ApiPathStepAccessibility>
) {
    /**
     * Result stays null when the data gives no outcome.
     */
    @Serializable
    data class ApiPathRequirements(
        val requirement: ApiPathRequirement,
        val result: Result? = null
    )
    @Serializable
    data class ApiPathRequirement(
        val _id: String,
        val type: Type
    )
    /**
     * Enum values are read by constant name, so this lowercase spelling must match the data
     * exactly.
     */
    enum class Type {
        course,
        path
    }
    enum class Result {
        retake,
        successful,
        unsuccessful
    }
}
