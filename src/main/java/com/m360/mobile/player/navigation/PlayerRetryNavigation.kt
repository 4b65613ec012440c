/*
 * Navigation to retry a corrected question.
 */
package com.m360.mobile.player.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/**
 * The ids are raw strings.
 */
sealed class PlayerRetryNavigation : Navigation() {
    /** Answers again the question of a correction, in its course. */
    data class ResponseRetry(val correctionId: String, val courseId: String, val elementId: String) : PlayerRetryNavigation()
}

interface PlayerRetryNavigator : Navigator<PlayerRetryNavigation>
