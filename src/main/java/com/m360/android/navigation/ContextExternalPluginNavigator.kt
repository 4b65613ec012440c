/*
 * Opens the external plugin web screen for a URL and optional path id, or returns to a path's
 * description screen. The return uses FLAG_ACTIVITY_CLEAR_TOP, so any activities above an existing
 * description screen, such as the plugin, are finished.
 */
package com.m360.android.navigation

import android.app.Activity
import android.content.Intent
import com.m360.android.externalplugin.ui.ExternalPluginActivity
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import com.m360.mobile.externalplugin.navigation.ExternalPluginNavigator

class ContextExternalPluginNavigator(private val context: Activity) : ExternalPluginNavigator {

    override fun navigateToExternalPlugin(url: String, pathId: String?) {
        val intent = ExternalPluginActivity.createIntent(context, url, pathId)
        context.startActivity(intent)
    }

    override fun navigateBackToPath(pathId: String) {
        val intent = PathDescriptionActivity.createIntent(context, pathId)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }
}
