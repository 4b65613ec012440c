/*
 * Serializable course record: a missing offlinedAt decodes as null, and missing groups as an empty
 * list.
 */
package com.m360.mobile.sharedmode.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiSharedModeCourse(
    val _id: String,
    val offlinedAt: String? = null,
    val groups: List<String> = emptyList(),
)
