/*
 * Serializable submission from the API: _id and company are required, other fields default when
 * missing.
 */
package com.m360.mobile.validations.data.api.validations

import kotlinx.serialization.Serializable

@Serializable
internal data class ApiSubmission(
    val _id: String,
    val text: String? = null,
    val medias: List<String> = emptyList(),
    val company: String,
    val status: ApiSubmissionStatus? = null,
)
