/*
 * File-private serializable payload: a nullable list of string-to-string slot maps and a nullable
 * message.
 */
package com.m360.mobile.externalplugin.data

import kotlinx.serialization.Serializable

@Serializable
private data class ApiOptions(
    val selectedClassroomSlots: List<Map<String, String>>?,
    val message: String?,
) {
    companion object
}
