/*
 * Decides whether the manager dashboard can be shown by checking network availability, a remote
 * config flag and the platform's active features, in that order. Each failing check logs its
 * reason and yields false.
 */
package com.m360.mobile.managerdashboard.core.interactor

import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.managerdashboard.config.ManagerDashboardConfig
import com.m360.mobile.platform.core.PlatformRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.log.Logger
import com.m360.mobile.util.network.NetworkChecker

class DashboardEnabledHelper(
    private val configRepository: ConfigRepository,
    private val platformRepository: PlatformRepository,
    private val networkChecker: NetworkChecker,
) {
    suspend fun isDashboardEnabled(): Boolean {
        // Checked first, so neither the config lookup nor the feature request runs while offline.
        if (!networkChecker.isNetworkAvailable()) {
            Logger.d { "No dashboard because offline" }
            return false
        }
        if (configRepository.getConfigValue(ManagerDashboardConfig.isManagerDashboardEnabled)) {
            return when (val featuresEither = platformRepository.getActiveFeatures()) {
                is Either.First -> {
                    // Once the config flag is on, the fieldTraining value of the active features
                    // decides the result.
                    val isDashboardEnabled = featuresEither.value.fieldTraining
                    if (!isDashboardEnabled) {
                        Logger.d { "No dashboard because feature activation" }
                    }
                    isDashboardEnabled
                }
                is Either.Second -> {
                    // A failed feature fetch is reported as an error and treated as no access
                    // instead of being thrown.
                    report(
                        featuresEither.value.toM360Error(),
                    )
                    Logger.d { "No dashboard because could not get feature activation" }
                    false
                }
            }
        } else {
            Logger.d { "No dashboard because feature flag" }
        }
        // Reached only when the config flag is off, because both when branches return.
        return false
    }

    companion object {
        const val NO_DASHBOARD_ACCESS = "noDashboardAccess"
    }
}
