/*
 * Lets platform code pass Koin bindings into shared modules, and declare turns each one into a
 * factory or a single.
 */
package com.m360.mobile.util.di

import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/**
 * A binding that the platform hands to a common module: a new instance each time ([Factory]) or
 * one shared instance ([Single]).
 */
sealed class DependencyDefinition<T>(val qualifier: Qualifier?, val definition: Definition<T>)

class Factory<T>(qualifier: Qualifier? = null, definition: Definition<T>) :
    DependencyDefinition<T>(qualifier, definition)

/**
 * createdAtStart makes Koin build the instance when the container starts instead of on first use.
 */
class Single<T>(
    qualifier: Qualifier? = null,
    val createdAtStart: Boolean = false,
    definition: Definition<T>,
) : DependencyDefinition<T>(qualifier, definition)

/** The HTTP client of the media API. */
val MEDIA_API_CLIENT = named("mediaApiClient")

/** Declares [definition] in this module: a factory or a single, as the platform chose. */
inline fun <reified T> Module.declare(definition: DependencyDefinition<T>) {
    /**
     * The sealed class makes this when exhaustive, and reified T lets Koin register the binding
     * under T's type.
     */
    when (definition) {
        is Factory -> factory(definition.qualifier, definition.definition)
        is Single -> single(definition.qualifier, definition.createdAtStart, definition.definition)
    }
}
