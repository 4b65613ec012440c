package com.m360.mobile.rustici.core.entity

import com.m360.mobile.util.Timestamp

/**
 * The version of the offline player, and when it was learnt.
 */
data class RusticiPlayer(
    val version: String,
    val syncedAt: Timestamp,
)
