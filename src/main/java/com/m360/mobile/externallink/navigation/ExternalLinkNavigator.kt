/*
 * The navigation contract for opening the external links screen.
 */
package com.m360.mobile.externallink.navigation

interface ExternalLinkNavigator {
    fun navigateToExternalLinks()
}
