/*
 * Registers one Android SQLite driver over the DATABASE_NAME file in a Koin module, and builds the
 * M360Database from that same driver.
 */
package com.m360.mobile.database.di

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.m360.mobile.database.M360Database
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.onClose

internal const val DATABASE_NAME = "m360.db"

/**
 * The Android binding of the database: one SQLite file in the app's storage, opened through the
 * app's context and shared by every DAO; it is closed when Koin stops.
 */
fun Module.databaseFactory() {
    // Because this is a single, every resolution shares one open driver, and onClose closes it
    // when Koin releases the definition.
    single<SqlDriver> { AndroidSqliteDriver(M360Database.Schema, androidContext(), DATABASE_NAME) } onClose { it?.close() }
    single<M360Database> { getM360Database(get()) }
}
