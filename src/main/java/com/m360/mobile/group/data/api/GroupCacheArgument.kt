/*
 * Holds a serializable list of group ids, visible only within this file.
 */
package com.m360.mobile.group.data.api

import kotlinx.serialization.Serializable

@Serializable
private data class GroupCacheArgument(
    val ids: List<String>
)
