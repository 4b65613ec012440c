/*
 * Opens the screen that lists the user's external links, from the given activity.
 */
package com.m360.android.externallink.navigation

import android.app.Activity
import android.content.Intent
import com.m360.android.externallink.ui.list.UserExternalLinksActivity
import com.m360.mobile.externallink.navigation.ExternalLinkNavigator

class ContextExternalLinkNavigator(private val activity: Activity) : ExternalLinkNavigator {
    /**
     * Starts the list screen with an explicit intent, in the task of the given activity.
     */
    override fun navigateToExternalLinks() = activity.startActivity(Intent(activity, UserExternalLinksActivity::class.java))
}
