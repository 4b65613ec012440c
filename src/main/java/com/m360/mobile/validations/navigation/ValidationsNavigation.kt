/*
 * Destinations of the validations flow: the list, one correction or one assessment, each opened by
 * a string id. ValidationsNavigator routes them through the shared Navigator type.
 */
package com.m360.mobile.validations.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class ValidationsNavigation : Navigation() {
    /** The validations the user is to give. */
    data object List : ValidationsNavigation()

    /** A learner's answer to correct. */
    data class Correction(val id: String) : ValidationsNavigation()

    /** A learner's practice to assess. */
    data class Assessment(val id: String) : ValidationsNavigation()
}

interface ValidationsNavigator : Navigator<ValidationsNavigation>
