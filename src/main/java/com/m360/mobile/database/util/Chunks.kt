/*
 * Caps each IN query at MAX_BOUND_PARAMETERS bound values.
 */
package com.m360.mobile.database.util

/**
 * SQLite binds at most 999 parameters in one statement on older versions, so an IN (...) over many
 * ids runs once per chunk and the rows are joined.
 */
internal const val MAX_BOUND_PARAMETERS = 500

/**
 * Chunks keep the list order, so results come back chunk by chunk in that order.
 */
internal fun <T, R> List<T>.mapByChunk(transform: (List<T>) -> List<R>): List<R> =
    chunked(MAX_BOUND_PARAMETERS).flatMap(transform)
