/*
 * Navigations that leave the presenters' screens, each carrying its url as plain text.
 * ExternalLinkConfirmationPresenter emits Browser once the user confirms.
 */
package com.m360.mobile.deeplink.navigation

import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/** A destination outside the presenter's screens: a web page, or a link of the app to open. */
sealed class ExternalNavigation : Navigation() {
    /** A page opened in the browser, once the user confirmed it unless they chose not to be asked. */
    data class Url(val url: String) : ExternalNavigation()

    /** A page opened in the browser without asking first: the user has just confirmed it. */
    data class Browser(val url: String) : ExternalNavigation()

    /** A link of the app, opened the way a tapped link is. */
    data class DeepLink(val url: String) : ExternalNavigation()
}

/**
 * The one navigator that DeeplinkNavigator hands every ExternalNavigation to, whichever of the
 * three it is.
 */
interface ExternalNavigator : Navigator<ExternalNavigation>
