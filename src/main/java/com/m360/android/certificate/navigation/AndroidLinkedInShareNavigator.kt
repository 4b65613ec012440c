/*
 * Turns a LinkedIn share request into an analytics event followed by a view intent started from
 * the held activity. navigate dispatches on the two request variants. A Url request is recorded as
 * a share with the app installed and opens the given url. An AppDownload request is recorded as
 * not installed and opens the LinkedIn app's Play Store listing instead.
 */
package com.m360.android.certificate.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.m360.mobile.certificate.navigation.LinkedInShareNavigation
import com.m360.mobile.certificate.navigation.LinkedInShareNavigator
import com.m360.mobile.certificate.ui.CertificateAnalytics

class AndroidLinkedInShareNavigator(
    private val activity: Activity,
    private val analytics: CertificateAnalytics,
) : LinkedInShareNavigator {
    /**
     * Both branches log analytics before opening anything, so the event is sent even when the
     * later activity launch does not succeed.
     */
    override fun navigate(shareNavigation: LinkedInShareNavigation) {
        when (shareNavigation) {
            is LinkedInShareNavigation.Url ->
                handleLinkedInLink(
                    shareNavigation.url,
                    shareNavigation.userId,
                    shareNavigation.pathId,
                )

            is LinkedInShareNavigation.AppDownload ->
                handleLinkedInAppDownload(
                    shareNavigation.userId,
                    shareNavigation.pathId,
                )
        }
    }

    private fun handleLinkedInAppDownload(
        userId: String,
        pathId: String,
    ) {
        analytics.onLinkedInShare(
            isAppInstalled = false,
            userId = userId,
            pathId = pathId,
        )
        // The url is fixed here, so the variant carries no url of its own.
        openLink("https://play.google.com/store/apps/details?id=com.linkedin.android")
    }

    private fun handleLinkedInLink(
        url: String,
        userId: String,
        pathId: String,
    ) {
        analytics.onLinkedInShare(
            isAppInstalled = true,
            userId = userId,
            pathId = pathId,
        )
        openLink(url)
    }

    /**
     * The link is handed to the system as ACTION_VIEW with no target package, so whichever
     * installed app claims the uri opens it.
     */
    private fun openLink(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(intent)
    }
}
