/*
 * Collects the config dependencies in one Koin module. The platform supplies the three sources and
 * the repository as DependencyDefinitions, and each is passed to declare. The common code
 * therefore depends only on ConfigRepository and the source interfaces.
 */
package com.m360.mobile.config.di

import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.config.data.DebugConfigSource
import com.m360.mobile.config.data.HardcodedConfigSource
import com.m360.mobile.config.data.RemoteConfigSource
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.declare
import org.koin.core.module.Module
import org.koin.dsl.module

/** The config: the platform gives its three sources and the repository that joins them. */
fun configCommonModule(
    debugSource: DependencyDefinition<DebugConfigSource>,
    remoteSource: DependencyDefinition<RemoteConfigSource>,
    hardcodedSource: DependencyDefinition<HardcodedConfigSource>,
    configRepository: DependencyDefinition<ConfigRepository>,
): Module = module {
    declare(debugSource)
    declare(remoteSource)
    declare(hardcodedSource)
    declare(configRepository)
}
