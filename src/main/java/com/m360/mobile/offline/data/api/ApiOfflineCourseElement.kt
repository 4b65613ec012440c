/*
 * Serializable record pairing an element id with the collection it belongs to.
 */
package com.m360.mobile.offline.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiOfflineCourseElement(
    val _id: String,
    val collection: Type,
) {
    @Serializable
    enum class Type {
        questions,
        medias,
        sheets,
        polls,
    }
}
