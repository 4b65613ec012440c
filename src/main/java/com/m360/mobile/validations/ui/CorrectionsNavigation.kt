/*
 * Destinations of the corrections flow: the list of corrections to make, or one correction of the
 * user's own answers, opened by its id.
 */
package com.m360.mobile.validations.ui

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class CorrectionsNavigation : Navigation() {
    /** The corrections the user is to make. */
    data object Corrections : CorrectionsNavigation()

    /** The correction of one of the user's answers. */
    data class Correction(val id: String) : CorrectionsNavigation()
}

interface CorrectionsNavigator : Navigator<CorrectionsNavigation>
