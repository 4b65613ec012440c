/*
 * Serializable reply arguments: self, a nullable attachment and the mention list.
 */
package com.m360.mobile.forum.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiReplyArgs(
    val self: String,
    val attachment: String?,
    val mentions: List<ApiMention>,
)
