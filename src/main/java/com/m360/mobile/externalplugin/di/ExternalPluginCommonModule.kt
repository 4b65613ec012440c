/*
 * Koin module that builds a new ApiExternalPluginRepository for each injection, using the HTTP
 * client from Koin.
 */
package com.m360.mobile.externalplugin.di

import com.m360.mobile.externalplugin.core.ExternalPluginRepository
import com.m360.mobile.externalplugin.data.ApiExternalPluginRepository
import org.koin.core.module.Module
import org.koin.dsl.module

/** The repository is resolved with the plugin header pair (name to value) its requests carry. */
fun externalPluginCommonModule(): Module = module {
    // Callers must pass the pair as a parameter, for example parametersOf(name to value).
    factory<ExternalPluginRepository> { (pluginHeader: Pair<String, String>) ->
        ApiExternalPluginRepository(get(), pluginHeader)
    }
}
