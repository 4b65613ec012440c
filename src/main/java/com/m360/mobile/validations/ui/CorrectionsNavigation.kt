package com.m360.mobile.validations.ui

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class CorrectionsNavigation : Navigation() {
    /** The corrections the user is to make. */
    data object Corrections : CorrectionsNavigation()
}

interface CorrectionsNavigator : Navigator<CorrectionsNavigation>
