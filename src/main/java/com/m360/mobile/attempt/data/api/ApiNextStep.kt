/*
 * Models a decoded next-step payload: an optional step type and a list of trainings, with absent
 * fields defaulting to null or an empty list.
 */
package com.m360.mobile.attempt.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiNextStep(
    val type: Type? = null,
    val trainings: List<Training> = emptyList()
) {
    @Serializable
    data class Training(
        val _id: String,
        val status: Status? = null,
        val type: Type? = null
    ) {
        /**
         * Lowercase constant names are matched by name against serialized values by default.
         */
        enum class Type {
            course,
            path
        }

        enum class Status {
            success,
            available,
            locked
        }
    }

    enum class Type {
        trainingContent
    }
}
