/*
 * Sends log messages and error reports through a Printer taken lazily from the default Koin
 * context, so logging does nothing when no Printer is registered. Calls check the printer's
 * isLoggable before logging, and the lambda forms build their message only when the level passes.
 */
package com.m360.mobile.util.log

import org.koin.mp.KoinPlatformTools

@Suppress("TooManyFunctions")
object Logger {

    enum class Level {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    interface Printer {
        fun isLoggable(level: Level): Boolean

        fun log(
            level: Level,
            tag: String,
            throwable: Throwable?,
            message: String,
        )

        fun report(throwable: Throwable)
    }

    /**
     * Resolved once on first access; if Koin has not started by then, the cached null keeps all
     * later logging silent.
     */
    val printer by lazy { KoinPlatformTools.defaultContext().getOrNull()?.get<Printer>() }

    fun outerClassSimpleNameInternalOnlyDoNotUseKThxBye(owner: Any): String {
        val qualifiedName = owner::class.qualifiedName ?: ""
        // Example: "a.b.FooKt$bar" gives "a.b.FooKt", then "FooKt", then "Foo"; a null qualified
        // name gives an empty string.
        val simpleName = qualifiedName.substringBefore('$')
            .substringAfterLast('.')
        return if (simpleName.isEmpty()) qualifiedName else simpleName.removeSuffix("Kt")
    }

    fun log(level: Level = Level.DEBUG, tag: String = "M360", throwable: Throwable? = null, message: String) {
        printer?.takeIf { it.isLoggable(level) }?.log(level, tag, throwable, message)
    }

    inline fun d(tag: String = "M360", message: () -> String) {
        if (printer?.isLoggable(Level.DEBUG) == true) log(Level.DEBUG, tag, null, message())
    }

    fun debug(message: String) = log(Level.DEBUG, message = message)

    inline fun debug(tag: String, message: () -> String) = d(tag, message)

    @OptIn(InternalUtilApi::class)
    fun report(throwable: Throwable) {
        com.m360.mobile.util.log.report(throwable)
    }
}
