package com.m360.mobile.config.core

/** A config value read by [key]; [default] when no source sets it. */
abstract class ConfigParameter<T>(
    val key: String,
    val default: T,
    val title: String,
    val description: String,
    val category: String,
)

class BooleanConfigParameter(
    key: String,
    default: Boolean,
    title: String,
    description: String,
    category: String,
) : ConfigParameter<Boolean>(key, default, title, description, category)
