/*
 * Wraps backend id strings with a type parameter so ids of different kinds don't mix, and converts
 * between raw strings and typed ids.
 */
package com.m360.mobile.util

/**
 * The id of a T, as the backend gives it.
 */
data class Id<out T>(val raw: String) {
    /**
     * Prints as the bare string, so string templates get the raw id.
     */
    override fun toString(): String = raw
}

fun <T> String.toId(): Id<T> = Id(this)

/** The same raw id, typed as the id of another kind. */
fun <T> Id<*>.toId(): Id<T> = Id(raw)

fun <T> List<String>.toIds(): List<Id<T>> = map { Id(it) }

fun <T> Set<String>.toIds(): Set<Id<T>> = mapTo(mutableSetOf()) { Id(it) }

val List<Id<*>>.raws: List<String>
    get() = map { it.raw }

val Set<Id<*>>.raws: Set<String>
    get() = mapTo(mutableSetOf()) { it.raw }

fun Iterable<Id<*>>.getRaws(): List<String> = map { it.raw }
