/*
 * Lazy delegates that read an activity's intent extra, or a fragment's argument, when the property
 * is first used, so they can be declared before the intent or arguments exist.
 */
package com.m360.android.util

import android.app.Activity
import androidx.fragment.app.Fragment
import com.m360.android.util.extensions.getExtra
import kotlin.LazyThreadSafetyMode
import com.m360.android.util.extensions.argument as requiredArgument

/**
 * Reads the intent extra on first access. An absent extra reads as null when [T] is nullable and
 * throws IllegalStateException otherwise.
 */
inline fun <reified T> Activity.extra(extra: String) = lazy(LazyThreadSafetyMode.NONE) {
    when {
        intent.hasExtra(extra) -> getExtra<T>(extra)
        // For a nullable T, `null is T` is true, so a missing extra yields null instead of
        // failing.
        null is T -> null as T
        else -> error("Extra $extra is required")
    }
}

/** Reads the fragment argument on first access; a missing argument throws IllegalStateException. */
inline fun <reified T> Fragment.argument(argument: String) = requiredArgument<T>(argument)
