/*
 * Holds the signed-in user row; its Adapter carries the column adapters that turn the two string
 * lists into stored text and back.
 */
package com.m360.mobile.database.account

import app.cash.sqldelight.ColumnAdapter

/**
 * The signed-in user: the certificates and features are stored as text lists.
 */
data class DbAccountUser(
    val id: String,
    val certificates: List<String>,
    val features: List<String>,
    val syncedAt: Long,
) {
    class Adapter(
        val certificatesAdapter: ColumnAdapter<List<String>, String>,
        val featuresAdapter: ColumnAdapter<List<String>, String>,
    )
}
