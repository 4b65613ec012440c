/*
 * Decodes a user from the backend's JSON; name and job fields default to null when absent.
 */
package com.m360.mobile.user.data.api

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.toId
import kotlinx.serialization.Serializable

@Serializable
data class ApiUser(
    val _id: String,
    val company: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val job: String? = null,
) {
    /**
     * Stamps syncedAt with the current time, so the sync time is the moment the JSON was
     * converted.
     */
    fun toModel() = User(_id.toId(), company.toId(), firstName, lastName, job, Timestamp.now())
}
