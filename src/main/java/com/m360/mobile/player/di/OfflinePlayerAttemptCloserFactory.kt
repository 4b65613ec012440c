/*
 * Assembles an OfflinePlayerAttemptCloser for Koin from the attempt repository, the attempt result
 * calculator and the offline-attempt sync job scheduler, all resolved from the scope.
 */
package com.m360.mobile.player.di

import com.m360.mobile.attempt.core.boundary.AttemptRepository
import com.m360.mobile.offline.sync.service.SyncOfflineAttemptsJobServiceScheduler
import com.m360.mobile.player.courseplayer.core.interactor.AttemptResultCalculator
import com.m360.mobile.player.courseplayer.core.interactor.offline.OfflinePlayerAttemptCloser
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OfflinePlayerAttemptCloserFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The three lookups run in constructor-argument order and fail if any of these types lacks a
     * definition; the parameters holder is not consulted.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return OfflinePlayerAttemptCloser(
            scope.get<AttemptRepository>(),
            scope.get<AttemptResultCalculator>(),
            scope.get<SyncOfflineAttemptsJobServiceScheduler>(),
        )
    }
}
