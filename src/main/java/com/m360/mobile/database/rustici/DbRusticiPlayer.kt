package com.m360.mobile.database.rustici

/**
 * The Rustici player version and when it was fetched.
 */
data class DbRusticiPlayer(
    val version: String,
    val syncedAt: Long,
)
