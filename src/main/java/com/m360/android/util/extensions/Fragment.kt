/*
 * A lazy delegate that reads a fragment argument by key and casts it to T.
 */
package com.m360.android.util.extensions

import androidx.fragment.app.Fragment
import kotlin.LazyThreadSafetyMode

/**
 * Reads the argument on first access, so the delegate can be created before the arguments are
 * set; a missing argument throws IllegalStateException then.
 */
inline fun <reified T> Fragment.argument(argument: String) = lazy(LazyThreadSafetyMode.NONE) {
    // requireArguments throws IllegalStateException when no bundle was set at all.
    val arguments = requireArguments()
    check(arguments.containsKey(argument)) { "Argument $argument is required" }
    // T is reified, so the cast is checked: a stored null passes only when T is nullable, and a
    // wrong type throws ClassCastException.
    @Suppress("DEPRECATION")
    arguments.get(argument) as T
}
