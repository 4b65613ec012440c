/*
 * Serializable models for a user stats payload that holds separate lists of courses and attempts.
 */
package com.m360.mobile.history.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiUserStats(
    val courses: List<Course>,
    val attempts: List<Attempt>,
) {
    /**
     * If a field is missing, company becomes an empty string and mobileFriendly becomes true, but
     * an explicit null for mobileFriendly stays null.
     */
    @Serializable
    data class Course(
        val _id: String,
        val author: String,
        val name: String,
        val company: String = "",
        val courseDuration: Int? = null,
        val mobileFriendly: Boolean? = true,
    )

    @Serializable
    data class Attempt(
        val _id: String,
        val modifiedAt: String? = null,
        val course: String = "",
        val progress: Int? = null,
    )
}
