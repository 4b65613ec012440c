package com.m360.mobile.offline.core.entity

import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id

/**
 * A course downloaded on the device, and the users who downloaded it.
 */
data class OfflineContent(
    val courseId: String,
    val downloadedBy: List<Id<User>>,
)
