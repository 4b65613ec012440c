/*
 * Decides when to show the rating prompt from a persisted course count and the config.
 */
package com.m360.mobile.player.rating.core.interactor

import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.player.config.PlayerConfig
import com.m360.mobile.player.rating.core.boundary.RatingRepository

/** Counts the finished courses and asks for a rating once enough are, until the user rates. */
class RatingPromptInteractor(
    private val ratingRepository: RatingRepository,
    private val configRepository: ConfigRepository,
) {
    fun shouldPrompt(): Boolean {
        if (!configRepository.getConfigValue(PlayerConfig.isRatingPromptEnabled) || ratingRepository.hasRated) return false
        // Counts one course per call, so call it once per finished course; nothing is counted
        // while disabled or after rating.
        ratingRepository.completedCoursesCount += 1
        // With a trigger of 3, the third call and every later one return true until onRated.
        return ratingRepository.completedCoursesCount >= configRepository.getConfigValue(PlayerConfig.ratingPromptTriggerCount)
    }

    fun onRated() {
        ratingRepository.hasRated = true
    }
}
