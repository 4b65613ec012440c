/*
 * Thin entry points into Logger for throwables.
 */
package com.m360.mobile.util.log

/**
 * Sends a throwable to the registered printer's crash reporting; nothing happens without one.
 */
@InternalUtilApi
fun report(throwable: Throwable) {
    Logger.printer?.report(throwable)
}

fun log(throwable: Throwable, level: Logger.Level) {
    // A null message is logged as an empty string.
    Logger.log(level = level, throwable = throwable, message = throwable.message.orEmpty())
}
