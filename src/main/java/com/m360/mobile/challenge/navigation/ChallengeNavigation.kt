/*
 * Declares the challenge-creation navigation event and a navigator interface typed to that event
 * alone.
 */
package com.m360.mobile.challenge.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** The creation of a challenge, in the group [groupId] when one is given. */
data class ChallengeNavigation(val groupId: String?) : Navigation()

interface ChallengeNavigator : Navigator<ChallengeNavigation>
