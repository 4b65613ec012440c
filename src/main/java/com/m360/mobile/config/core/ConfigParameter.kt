/*
 * Describes typed config values. Each parameter names its key, its fallback and the text shown for
 * it. parse turns a source's text into the type, so a source holding unusable text is skipped in
 * favour of the next source or the default.
 */
package com.m360.mobile.config.core

/** A config value read by [key]; [default] when no source sets it. */
abstract class ConfigParameter<T>(
    val key: String,
    val default: T,
    val title: String,
    val description: String,
    val category: String,
) {
    /** The value a source's text [raw] stands for; null when it is no value of this type. */
    abstract fun parse(raw: String): T?
}

class BooleanConfigParameter(
    key: String,
    default: Boolean,
    title: String,
    description: String,
    category: String,
) : ConfigParameter<Boolean>(key, default, title, description, category) {
    /**
     * Strict parsing accepts only true and false in lower case, so TRUE or 1 give null.
     */
    override fun parse(raw: String): Boolean? = raw.toBooleanStrictOrNull()
}

class StringConfigParameter(
    key: String,
    default: String,
    title: String,
    description: String,
    category: String,
) : ConfigParameter<String>(key, default, title, description, category) {
    override fun parse(raw: String): String = raw
}

class IntConfigParameter(
    key: String,
    default: Int,
    title: String,
    description: String,
    category: String,
) : ConfigParameter<Int>(key, default, title, description, category) {
    override fun parse(raw: String): Int? = raw.toIntOrNull()
}
