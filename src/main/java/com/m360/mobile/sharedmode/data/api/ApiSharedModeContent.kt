/*
 * Serializable API payload of courses, user ids and groups, each defaulting to empty when absent.
 */
package com.m360.mobile.sharedmode.data.api

import kotlinx.serialization.Serializable

@Serializable
internal data class ApiSharedModeContent(
    val courses: List<ApiSharedModeCourse> = emptyList(),
    val userIds: List<String> = emptyList(),
    val groups: List<ApiSharedModeGroup> = emptyList()
)
