package com.m360.mobile.validations.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class ValidationsNavigation : Navigation() {
    /** The validations the user is to give. */
    data object List : ValidationsNavigation()
}

interface ValidationsNavigator : Navigator<ValidationsNavigation>
