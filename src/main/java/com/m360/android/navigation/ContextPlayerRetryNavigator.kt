/*
 * Handles player retry navigation by opening the response retry screen, currently the only variant
 * matched. The correction id is passed through unchanged. The course id and element id strings are
 * converted to typed ids with toId before the intent is built.
 */
package com.m360.android.navigation

import android.app.Activity
import com.m360.android.validations.responseretry.ResponseRetryActivity
import com.m360.mobile.player.navigation.PlayerRetryNavigation
import com.m360.mobile.player.navigation.PlayerRetryNavigator
import com.m360.mobile.util.toId

class ContextPlayerRetryNavigator(private val context: Activity) : PlayerRetryNavigator {

    override fun navigate(playerNavigation: PlayerRetryNavigation) {
        when (playerNavigation) {
            is PlayerRetryNavigation.ResponseRetry -> navigateToResponseRetry(playerNavigation)
        }
    }

    private fun navigateToResponseRetry(navigation: PlayerRetryNavigation.ResponseRetry) {
        val intent = ResponseRetryActivity.createIntent(
            context = context,
            correctionId = navigation.correctionId,
            courseId = navigation.courseId.toId(),
            elementId = navigation.elementId.toId()
        )
        context.startActivity(intent)
    }
}
