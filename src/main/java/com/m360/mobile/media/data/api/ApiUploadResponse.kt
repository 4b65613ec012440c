/*
 * Serializable upload reply that keeps only the returned id field.
 */
package com.m360.mobile.media.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiUploadResponse(
    val _id: String,
)
