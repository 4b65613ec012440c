/*
 * Tests the user's certificate list and certificate detail screens against an ApiStandIn. Each
 * screen is launched through ActivityScenario, and the empty compose rule finds its Compose
 * content. Taps that open other apps are read as intents started on the application context's
 * shadow, one at a time, through nextStarted. Remote config skips the external-link confirmation
 * so downloads open at once. Loading failures come from pointing the base URL setting at a closed
 * ApiStandIn and then switching it back before Retry.
 */
package com.m360.android.certificate

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.certificate.navigation.ContextCertificateNavigator
import com.m360.android.certificate.ui.user.CertificateDetailActivity
import com.m360.android.certificate.ui.user.UserCertificatesActivity
import com.m360.mobile.account.AccountTestApp
import com.m360.android.analytics.core.AmplitudeManager
import com.m360.mobile.certificate.navigation.CertificateNavigation
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.m360.mobile.config.core.GeneralConfig
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CertificatesTest {
    /**
     * This rule launches nothing itself; it attaches to whatever Compose content the launched
     * scenarios show.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    private val app by lazy { AccountTestApp(standIn.url) }

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Polls for up to 60 s until some node's text matches exactly.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Idles the main looper inside the poll so that posted launches run, then keeps the first
     * start recorded on the application context. nextStartedActivity consumes each start, so
     * successive calls return successive launches.
     */
    private fun nextStarted(): Intent {
        var started: Intent? = null
        compose.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app.context).nextStartedActivity?.also { started = it } != null
        }
        return started!!
    }

    @Test
    fun `my certificates list them, an internal one opens its detail, an external one downloads`() {
        app.storeSession()
        // With the confirmation skipped, Download opens the file's address directly instead of
        // showing a dialog first.
        Firebase.remoteConfig.setDefaultsAsync(mapOf(GeneralConfig.skipExternalLinkConfirmationView.key to true))
        // The activity is built but never created; it only serves as the navigator's context, and
        // its started intent is read from its shadow.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        ContextCertificateNavigator(activity).navigate(CertificateNavigation.AllCertificationSummaries)
        ActivityScenario.launch<UserCertificatesActivity>(shadowOf(activity).nextStartedActivity).use {
            waitForText("Safety certificate")
            compose.onNodeWithText("Expired").assertExists()
            compose.onNodeWithContentDescription("Download the certificate").performClick()
            // The download intent's data is the external certificate's file address.
            assertEquals("https://files.example.com/cert-2.pdf", nextStarted().dataString)
            compose.onNodeWithText("Safety certificate").performClick()
            val detail = nextStarted()
            assertEquals(CertificateDetailActivity::class.java.name, detail.component?.className)
            // The 0 default means a missing extra fails the check; the intent must carry outline
            // id 1 and path-1.
            assertEquals(1L, detail.getLongExtra("certificationOutlineId", 0))
            assertEquals("path-1", detail.getStringExtra("pathId"))
        }
    }

    @Test
    fun `a certificate downloads, shares on LinkedIn, or offers the app when LinkedIn is missing`() {
        app.storeSession()
        Firebase.remoteConfig.setDefaultsAsync(mapOf(GeneralConfig.skipExternalLinkConfirmationView.key to true))
        ActivityScenario.launch<CertificateDetailActivity>(CertificateDetailActivity.createIntent(app.context, 1, "user-1", "path-1")).use {
            waitForText("Awarded to Alex Martin for completing Onboarding")
            compose.onNodeWithText("Safety Academy").assertExists()
            compose.onNodeWithTag("download").performClick()
            assertEquals("https://files.example.com/cert-1.pdf", nextStarted().dataString)

            compose.onNodeWithTag("share").performClick()
            // The share tap with no LinkedIn app shows a dialog; the looper is idled so it exists,
            // and its positive button sends the user to the app's store page.
            shadowOf(Looper.getMainLooper()).idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(nextStarted().dataString!!.startsWith("https://play.google.com/"))

            // Once the package is installed, the same share opens LinkedIn's add-to-profile
            // address instead.
            shadowOf(app.context.packageManager).installPackage(PackageInfo().apply { packageName = "com.linkedin.android" })
            compose.onNodeWithTag("share").performClick()
            assertTrue(nextStarted().dataString!!.startsWith("https://www.linkedin.com/profile/add?"))
            // Each share records one analytics event, with isAppInstalled false and then true, in
            // that order.
            assertEquals(listOf(false, true), AmplitudeManager.events.filter { it.first == "Certificate LinkedIn share" }.map { it.second["isAppInstalled"] })
        }
    }

    @Test
    fun `a list that can't load shows the error and retries, no certificate shows the placeholder`() {
        app.storeSession()
        // A second ApiStandIn, closed at once, gives a base URL whose requests fail.
        val offline = ApiStandIn().apply { close() }
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, offline.url)
        ActivityScenario.launch<UserCertificatesActivity>(UserCertificatesActivity.createIntent(app.context)).use {
            waitForText("Retry")
            // The working URL is restored and the certificate list emptied before Retry, so the
            // retry succeeds and shows the placeholder.
            app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
            standIn.data.getValue("certifications").clear()
            compose.onNodeWithText("Retry").performClick()
            waitForText("No certificates yet")
        }
    }
}
