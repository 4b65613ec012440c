/*
 * Pairs one user id with the ids of that user's subordinates.
 */
package com.m360.mobile.managerdashboard.core.entity

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

data class Subordinates(
    val userId: Id<User>,
    val subordinates: List<Id<User>>
)
