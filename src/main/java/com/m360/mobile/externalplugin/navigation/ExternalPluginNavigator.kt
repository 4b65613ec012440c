/*
 * Navigation contract for plugin pages; a null pathId opens the page without a path.
 */
package com.m360.mobile.externalplugin.navigation

/** Opens a plugin's web page, and brings the user back to the path it was opened for. */
interface ExternalPluginNavigator {
    fun navigateToExternalPlugin(url: String, pathId: String? = null)

    fun navigateBackToPath(pathId: String)
}
