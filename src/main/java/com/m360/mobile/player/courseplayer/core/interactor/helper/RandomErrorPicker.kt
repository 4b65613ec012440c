/*
 * A debug aid that injects a random player failure.
 */
package com.m360.mobile.player.courseplayer.core.interactor.helper

import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.player.config.PlayerConfig

/** Picks one of the errors at random when the debug flag asks the player to fail, else null. */
class RandomErrorPicker(private val configRepository: ConfigRepository) {
    /**
     * An empty list gives null without reading the flag; otherwise the flag decides between the
     * picked error and null.
     */
    fun <T> pick(errors: List<T>): T? =
        errors.randomOrNull()?.takeIf { configRepository.getConfigValue(PlayerConfig.isRandomPlayerErrorEnabled) }
}
