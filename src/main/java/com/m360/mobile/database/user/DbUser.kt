package com.m360.mobile.database.user

/**
 * One user as the platform knows them.
 */
data class DbUser(
    val id: String,
    val companyId: String,
    val firstName: String?,
    val lastName: String?,
    val job: String?,
    val syncedAt: Long,
)
