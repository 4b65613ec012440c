package com.m360.mobile.database.di

import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.m360.mobile.database.M360Database
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module

internal const val DATABASE_NAME = "m360.db"

/**
 * The Android binding of the database: one SQLite file in the app's storage, opened through the
 * app's context, shared by every DAO.
 */
fun Module.databaseFactory() {
    single<M360Database> {
        getM360Database(AndroidSqliteDriver(M360Database.Schema, androidContext(), DATABASE_NAME))
    }
}
