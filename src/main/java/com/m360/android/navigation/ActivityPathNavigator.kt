/*
 * Routes each PathNavigation variant to a screen: the path description, the enrollment plugin web
 * page, the session chooser dialog, or the session or slot selection activity. Both description
 * routes go through navigateToPathDescriptionActivity, which can add FLAG_ACTIVITY_CLEAR_TOP and
 * pass a back intent to the project's startActivity extension. The host must be a FragmentActivity
 * because the session chooser is a dialog fragment shown on its supportFragmentManager.
 * UrlConfigProvider supplies the base app URL for the plugin page.
 */
package com.m360.android.navigation

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.m360.android.classroom.ui.slotselection.SlotSelectionActivity
import com.m360.android.externalplugin.ui.ExternalPluginActivity
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import com.m360.android.path.ui.sessionchooser.view.PathSessionChooserDialogFragment
import com.m360.android.path.ui.sessionselection.view.SessionSelectionActivity
import com.m360.android.ui.home.HomeActivity
import com.m360.android.ui.home.navigation.ActivityHomeNavigator
import com.m360.android.util.extensions.startActivity
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.util.network.UrlConfigProvider

class ActivityPathNavigator(
    private val context: FragmentActivity,
    private val urlConfigProvider: UrlConfigProvider
) : PathNavigator {

    override fun navigate(pathNavigation: PathNavigation) {
        when (pathNavigation) {
            is PathNavigation.EnrollmentPlugin -> navigateToEnrollmentPlugin(pathNavigation)
            is PathNavigation.Path -> navigateToPath(pathNavigation)
            is PathNavigation.SessionChooser -> navigateToSessionChooser(pathNavigation)
            is PathNavigation.SessionSelection -> navigateToSessionSelection(pathNavigation)
            is PathNavigation.SlotSelection -> navigateToSlotSelection(pathNavigation)
            is PathNavigation.BackToPath -> navigateBackToPath(pathNavigation)
        }

    }

    /**
     * With the defaults (no back intent, no flag), this is a plain launch of the description
     * screen.
     */
    private fun navigateToPathDescriptionActivity(
        pathId: String,
        backIntent: Intent? = null,
        clearTopFlag: Boolean = false
    ) {
        val intent = PathDescriptionActivity.createIntent(context, pathId)
            .apply {
                // With CLEAR_TOP, if a PathDescriptionActivity already sits in the task, the
                // activities above it are finished, so the user returns to it instead of stacking
                // another copy.
                if (clearTopFlag) addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        context.startActivity(intent, backIntent)
    }

    private fun navigateToPath(navigation: PathNavigation.Path) {
        // The HomeActivity intent, built from the originating tab and group, is passed as the back
        // intent for the description screen.
        val intent = HomeActivity.createIntent(
            context,
            navigation.fromTab?.let { with(ActivityHomeNavigator) { it.toId() } },
            navigation.groupId
        )
        navigateToPathDescriptionActivity(navigation.pathId, intent)
    }

    private fun navigateBackToPath(navigation: PathNavigation.BackToPath) {
        // No back intent is passed here, because CLEAR_TOP unwinds to the existing description
        // screen.
        navigateToPathDescriptionActivity(navigation.pathId, clearTopFlag = true)
    }

    private fun navigateToEnrollmentPlugin(navigation: PathNavigation.EnrollmentPlugin) {
        // The path id and path session id fill the pathId and sessionId query parameters of a
        // fixed enrollment route appended to the configured app URL.
        val url = urlConfigProvider.urlConfig.appUrl +
            "/plugin-hosting/examplecorp/#/enrollment?pathId=${navigation.pathId}&sessionId=${navigation.pathSessionId}"

        val intent = ExternalPluginActivity
            .createIntent(context, url, navigation.pathId)
        context.startActivity(intent)
    }

    private fun navigateToSessionChooser(navigation: PathNavigation.SessionChooser) {
        // The dialog is shown with a null tag, so it cannot later be found by tag.
        PathSessionChooserDialogFragment.newInstance(navigation.pathId)
            .show(context.supportFragmentManager, null)
    }

    private fun navigateToSessionSelection(navigation: PathNavigation.SessionSelection) {
        context.startActivity(SessionSelectionActivity.createIntent(context, navigation.pathId))
    }

    private fun navigateToSlotSelection(navigation: PathNavigation.SlotSelection) {
        // Slot selection needs both the path id and the session id, unlike session selection,
        // which needs only the path id.
        context.startActivity(
            SlotSelectionActivity.createIntent(
                context,
                navigation.pathId,
                navigation.pathSessionId
            )
        )
    }
}
