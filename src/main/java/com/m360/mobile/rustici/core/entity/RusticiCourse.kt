/*
 * Record tying a user to a Rustici course registration, with a version, optional configuration and
 * runtime XML, and an optional attempt.
 */
package com.m360.mobile.rustici.core.entity

import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

data class RusticiCourse(
    val courseId: Id<RusticiCourse>,
    val registrationId: String,
    val userId: Id<User>,
    val version: Int,
    val configuration: String?,
    val runtimeXml: String?,
    val attemptId: Id<Attempt>?,
)
