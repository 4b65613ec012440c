package com.m360.mobile.validations.core.entity

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * A learner's practice to assess on its criteria, each rated with a comment, and a general feedback;
 * done (archived) once the feedback is given.
 */
data class Assessment(
    val id: String,
    val learnerId: Id<User>,
    val title: String,
    val description: String,
    val criteria: List<String>,
    val appreciation: Appreciation,
    val createdAt: Timestamp,
    val isArchived: Boolean,
)
