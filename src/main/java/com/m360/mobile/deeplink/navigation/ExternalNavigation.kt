package com.m360.mobile.deeplink.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** A destination outside the presenter's screens: a web page, or a link of the app to open. */
sealed class ExternalNavigation : Navigation() {
    /** A page opened in the browser. */
    data class Url(val url: String) : ExternalNavigation()

    /** A link of the app, opened the way a tapped link is. */
    data class DeepLink(val url: String) : ExternalNavigation()
}

interface ExternalNavigator : Navigator<ExternalNavigation>
