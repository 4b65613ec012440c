package com.m360.mobile.challenge.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** The challenge of id [challengeId]. */
data class ChallengeNavigation(val challengeId: String) : Navigation()

interface ChallengeNavigator : Navigator<ChallengeNavigation>
