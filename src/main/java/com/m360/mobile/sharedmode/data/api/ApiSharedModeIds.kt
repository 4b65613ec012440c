/*
 * Serializable list of course ids: a missing courseIds field decodes as an empty list.
 */
package com.m360.mobile.sharedmode.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiSharedModeIds(
    val courseIds: List<String> = emptyList(),
)
