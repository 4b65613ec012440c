/*
 * Logs each timed run to Datadog at info level, with its success, its duration in milliseconds and
 * whether an account is signed in as attributes.
 */
package com.m360.mobile.monitoring

import com.datadog.android.log.Logger
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.config.core.GeneralConfig

/** Sends each timed run to Datadog's logs when monitoring is enabled. */
class AndroidDatadogMonitorDelegate(
    private val accountRepository: AccountRepository,
    private val configRepository: ConfigRepository,
) : Monitor.Delegate {
    /**
     * Built lazily on first use; because save returns early while monitoring is off, the logger is
     * never built in that case.
     */
    private val logger by lazy { Logger.Builder().build() }

    override fun save(monitoring: Monitoring) {
        if (!configRepository.getConfigValue(GeneralConfig.isMonitoringEnabled)) return
        logger.i(
            monitoring.name,
            attributes = mapOf(
                "isSuccess" to monitoring.isSuccess,
                "durationMs" to monitoring.durationMs,
                "signedIn" to accountRepository.hasAuthentication(),
            ),
        )
    }
}
