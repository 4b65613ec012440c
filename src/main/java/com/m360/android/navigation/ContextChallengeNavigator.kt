/*
 * Ignores the kind of ChallengeNavigation event: each one starts ChallengeCreationActivity from
 * the held activity with only the event's groupId, and no other field of the event is read.
 */
package com.m360.android.navigation

import android.app.Activity
import com.m360.android.challenge.ui.creation.ChallengeCreationActivity
import com.m360.mobile.challenge.navigation.ChallengeNavigation
import com.m360.mobile.challenge.navigation.ChallengeNavigator

/** Opens the creation of a challenge, in the navigation's group if any. */
class ContextChallengeNavigator(private val context: Activity) : ChallengeNavigator {
    override fun navigate(navigation: ChallengeNavigation) {
        context.startActivity(ChallengeCreationActivity.createIntent(context, navigation.groupId))
    }
}
