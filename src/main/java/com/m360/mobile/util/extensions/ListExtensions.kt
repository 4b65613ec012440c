package com.m360.mobile.util.extensions

/** The index of the first element matching the predicate, or null when none does. */
inline fun <T> List<T>.indexOfOrNull(predicate: (T) -> Boolean): Int? =
    indexOfFirst(predicate).takeIf { it != -1 }

/** Whether any of [values] is in this list. */
fun <T> List<T>.containsAnyOf(values: Collection<T>): Boolean = values.any { it in this }

/** The pair's two values turned into one. */
inline fun <A, B, R> Pair<A, B>.map(transform: (A, B) -> R): R = transform(first, second)
