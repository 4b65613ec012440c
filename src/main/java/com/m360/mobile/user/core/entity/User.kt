package com.m360.mobile.user.core.entity

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.util.Id
import com.m360.mobile.util.Timestamp

/**
 * A user as the platform knows them, stamped with the time it was synced.
 */
data class User(
    val id: Id<User>,
    val companyId: Id<Company>,
    val firstName: String?,
    val lastName: String?,
    val job: String?,
    val syncedAt: Timestamp,
) {
    /**
     * First and last name joined by a space, or null when the user has neither.
     */
    val name: String?
        get() = listOfNotNull(firstName, lastName).joinToString(" ").takeIf { it.isNotBlank() }
}
