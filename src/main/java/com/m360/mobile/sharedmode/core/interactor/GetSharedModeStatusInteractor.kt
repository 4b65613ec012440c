/*
 * Combines the platform's fieldTraining feature flag with the shared-mode repository flag into one
 * of three statuses, with the feature flag taking precedence.
 */
package com.m360.mobile.sharedmode.core.interactor

import com.m360.mobile.platform.core.PlatformRepository
import com.m360.mobile.platform.core.entity.Features
import com.m360.mobile.sharedmode.core.boundary.SharedModeRepository
import com.m360.mobile.sharedmode.core.entity.SharedModeStatus
import com.m360.mobile.util.getOrDefault

class GetSharedModeStatusInteractor(
    private val platformRepository: PlatformRepository,
    private val sharedModeRepository: SharedModeRepository,
) {
    data class Response(
        val status: SharedModeStatus,
    )

    suspend operator fun invoke(): Response {
        /**
         * If active features cannot be fetched, the feature is assumed on, so the repository flag
         * alone decides.
         */
        val isFeatureActivated = platformRepository.getActiveFeatures()
            .map(Features::fieldTraining)
            .getOrDefault(true)
        val isSharedModeActivated = sharedModeRepository.isSharedModeActivated()

        /**
         * Order matters: with the feature off the result is Disabled even when shared mode is
         * activated; feature on plus activated gives Activated, otherwise Deactivated.
         */
        val status = when {
            isFeatureActivated.not() -> SharedModeStatus.Disabled
            isSharedModeActivated -> SharedModeStatus.Activated
            else -> SharedModeStatus.Deactivated
        }
        return Response(status = status)
    }
}
