/*
 * Serializable API model of an attempt's context; every field defaults to null, so absent JSON
 * keys still decode.
 */
package com.m360.mobile.attempt.data.api

import kotlinx.serialization.Serializable

@Serializable
internal data class ApiAttemptContext(
    val _id: String? = null,
    val type: Type? = null,
    val data: Map<String, String?>? = null,
) {
    enum class Type {
        challenge,
        free,
        path,
    }
}
