/*
 * Koin module holding only the platform's Monitor.Delegate, which Monitor.delegate looks up by
 * type.
 */
package com.m360.mobile.monitoring.di

import com.m360.mobile.monitoring.Monitor
import com.m360.mobile.util.di.DependencyDefinition
import com.m360.mobile.util.di.declare
import org.koin.core.module.Module
import org.koin.dsl.module

fun monitorCommonModule(delegate: DependencyDefinition<Monitor.Delegate>): Module = module {
    declare(delegate)
}
