/*
 * Sorts any throwable into the app's three error kinds and hands them to crash reporting.
 * toM360Error leaves an M360Error unchanged, wraps an IOException as Network and anything else as
 * Technical. Business errors have no cause, so their statusCode is always null.
 */
package com.m360.mobile.util.error

import com.m360.mobile.util.log.Logger
import io.ktor.client.plugins.ResponseException
import java.io.IOException

/**
 * An error as the app shows it: [Business] is a rule of the backend, known by its id; [Network]
 * a request that could not reach it; [Technical] anything else.
 */
sealed class M360Error(message: String?, cause: Throwable?) : Exception(message, cause) {
    /** The HTTP status of the API's refusal, when the API answered. */
    val statusCode: Int? get() = (cause as? ResponseException)?.response?.status?.value

    class Business(val id: String) : M360Error(id, null)

    class Network(cause: Throwable) : M360Error(cause.message, cause)

    class Technical(cause: Throwable) : M360Error(cause.message, cause)
}

fun Throwable.toM360Error(): M360Error = when (this) {
    is M360Error -> this
    is IOException -> M360Error.Network(this)
    else -> M360Error.Technical(this)
}

fun M360Error.report() = Logger.report(this)

/**
 * Without this name, both report functions would compile to the same JVM signature.
 */
@JvmName("reportError")
fun report(error: M360Error) = error.report()
