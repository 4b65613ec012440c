/*
 * Turns shared mode on or off on the device through the repository.
 */
package com.m360.mobile.sharedmode.core.interactor

import com.m360.mobile.sharedmode.core.boundary.SharedModeRepository

class SetSharedModeEnabledInteractor(private val sharedModeRepository: SharedModeRepository) {
    data class Request(val enabled: Boolean)

    /**
     * Only stores the flag; no sync or cleanup runs.
     */
    fun setEnabled(request: Request) = sharedModeRepository.setSharedModeActivated(request.enabled)
}
