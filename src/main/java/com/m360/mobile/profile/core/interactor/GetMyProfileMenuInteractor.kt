/*
 * Builds the flags and plugin link behind the profile menu. Config values are read first, then
 * active features, the platform and the external-link check run concurrently and are all awaited.
 * Validations and dashboard access need both features and platform, while the classrooms plugin
 * URL needs the platform. Each falls back to false or null when a call it needs failed. The first
 * failure found becomes the response error, and the other fields still carry whatever succeeded.
 */
package com.m360.mobile.profile.core.interactor

import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.dashboard.core.interactor.helper.HasAccessToDashboard
import com.m360.mobile.externallink.core.UserExternalLinksRepository
import com.m360.mobile.externalplugin.config.ExternalPluginConfig
import com.m360.mobile.platform.core.PlatformRepository
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.exceptionOrNull
import com.m360.mobile.util.getOrNull
import com.m360.mobile.validations.core.interactor.helper.GetAccessToValidationsHelper
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class GetMyProfileMenuInteractor internal constructor(
    private val platformRepository: PlatformRepository,
    private val configRepository: ConfigRepository,
    private val externalLinkRepository: UserExternalLinksRepository,
    private val getAccessToValidationsHelper: GetAccessToValidationsHelper,
    private val hasAccessToDashboard: HasAccessToDashboard,
) {

    /**
     * error is null only when all three repository calls succeeded. The other fields are filled
     * even when it is set.
     */
    data class Response(
        val isValidationsEnabled: Boolean,
        val isDashboardEnabled: Boolean,
        val hasExternalLinks: Boolean,
        val myClassroomsPluginUrl: String?,
        val error: M360Error? = null,
    )

    suspend operator fun invoke(): Response = coroutineScope {
        val config = getConfig()

        val featuresDeferred = async { platformRepository.getActiveFeatures() }
        val platformDeferred = async { platformRepository.getPlatform() }
        val externalLinksDeferred = async {
            externalLinkRepository.hasExternalLinks()
        }

        val featuresError = featuresDeferred.await()
        val platformOrError = platformDeferred.await()
        val externalLinksError = externalLinksDeferred.await()

        /**
         * If either features or platform failed, this holds that failure and the flag ends up
         * false.
         */
        val isValidationsEnabledOrError = featuresError.flatMap { features ->
            platformOrError.map { platform ->
                getAccessToValidationsHelper.execute(features, platform)
            }
        }

        val myClassroomsPluginUrlOrError = platformOrError.map { platform ->
            if (!hasAccessToMyClassrooms(platform)) {
                null
            } else {
                config.myClassroomsPluginUrl
            }
        }

        val isDashboardEnabledOrError = featuresError.flatMap { features ->
            platformOrError.map { platform ->
                hasAccessToDashboard(features, platform)
            }
        }

        /**
         * Failures are checked in the order platform, features, external links. So when both
         * platform and features fail, only the platform error is reported.
         */
        val error = listOf(platformOrError, featuresError, externalLinksError)
            .firstNotNullOfOrNull { it.exceptionOrNull()?.toM360Error() }

        return@coroutineScope Response(
            isValidationsEnabled = isValidationsEnabledOrError.getOrNull() ?: false,
            hasExternalLinks = externalLinksError.getOrNull() ?: false,
            myClassroomsPluginUrl = myClassroomsPluginUrlOrError.getOrNull(),
            isDashboardEnabled = isDashboardEnabledOrError.getOrNull() ?: false,
            error = error
        )
    }

    private fun getConfig(): Config {
        val pluginUrl = configRepository.getConfigValue(ExternalPluginConfig.myClassroomsPluginUrl)

        // The URL is kept only when it is non-blank and the enabled flag is on. A whitespace-only
        // URL counts as absent even with the flag on.
        val myClassroomsPluginUrl = if (pluginUrl.isBlank() || !configRepository.getConfigValue(ExternalPluginConfig.isMyClassroomsEnabled)) {
            null
        } else {
            pluginUrl
        }
        return Config(myClassroomsPluginUrl = myClassroomsPluginUrl)
    }
}
