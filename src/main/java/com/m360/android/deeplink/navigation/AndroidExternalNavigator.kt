/*
 * Turns each ExternalNavigation into an activity start. Web URLs may first go through a
 * confirmation dialog, browser links open at once, and app links go to the landing screen. Only
 * the Url case is asynchronous: its check runs in the activity's lifecycle scope.
 */
package com.m360.android.deeplink.navigation

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.m360.android.deeplink.ui.ExternalLinkConfirmationDialogFragment
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.deeplink.core.interactor.ExternalNavigationConfirmationStatusInteractor
import com.m360.mobile.deeplink.core.interactor.ExternalNavigationConfirmationStatusInteractor.Response
import com.m360.mobile.deeplink.navigation.ExternalNavigation
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import kotlinx.coroutines.launch

/**
 * Opens web pages in the browser from [activity], first asking in [ExternalLinkConfirmationDialogFragment]
 * unless the user (or the config) chose to open them right away; a link of the app goes through
 * landing, as a tapped link does.
 */
class AndroidExternalNavigator(
    private val activity: FragmentActivity,
    private val externalNavigationConfirmationStatusInteractor: ExternalNavigationConfirmationStatusInteractor,
    private val accountRepository: AccountRepository,
) : ExternalNavigator {
    override fun navigate(navigation: ExternalNavigation) {
        when (navigation) {
            is ExternalNavigation.Url -> activity.lifecycleScope.launch {
                // The status is read in a coroutine of lifecycleScope. If the activity is
                // destroyed before the status arrives, the coroutine is cancelled and nothing
                // opens.
                when (val status = externalNavigationConfirmationStatusInteractor.status()) {
                    is Response.Success -> if (status.automaticallyOpenExternalLink) {
                        openInBrowser(navigation.url)
                    } else {
                        // The dialog gets only the URL and is shown under a fixed tag in the
                        // activity's fragment manager.
                        ExternalLinkConfirmationDialogFragment.newInstance(navigation.url)
                            .show(activity.supportFragmentManager, ExternalLinkConfirmationDialogFragment.TAG)
                    }
                }
            }
            is ExternalNavigation.Browser -> openInBrowser(navigation.url)
            is ExternalNavigation.DeepLink -> activity.startActivity(LandingActivity.newIntent(activity, navigation.url))
        }
    }

    /**
     * An ACTION_VIEW intent lets the system pick the app that handles the URL's scheme. When no
     * app can handle it, startActivity throws ActivityNotFoundException.
     */
    private fun openInBrowser(url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
