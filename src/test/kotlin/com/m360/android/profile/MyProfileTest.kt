/*
 * Tests MyProfileActivity. ProfileNavigator routes to it, its header shows the stored user, and
 * each menu entry starts its own screen; a profile link through LandingActivity also ends on it.
 * Menu rows are ListItemView views found by walking the window's view tree. Each click is checked
 * with ProfileTestApp.nextStarted, which consumes the oldest started intent, so every check must
 * follow the click that caused it.
 */
package com.m360.android.profile

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.certificate.ui.user.UserCertificatesActivity
import com.m360.android.dashboard.ui.mysessions.view.MySessionsActivity
import com.m360.android.design.list.ListItemView
import com.m360.android.profile.edit.view.EditProfileActivity
import com.m360.android.profile.myprofile.MyProfileActivity
import com.m360.android.ui.history.HistoryActivity
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.android.ui.settings.UserSettingsActivity
import com.m360.android.ui.feed.main.view.UserFeedActivity
import com.m360.android.validations.list.CorrectionsActivity
import com.m360.android.validations.list.ValidationsActivity
import com.m360.mobile.feed.navigation.UserFeedNavigation
import com.m360.mobile.profile.navigation.MyProfileNavigation
import com.m360.mobile.profile.navigation.ProfileNavigator
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyProfileTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    private val app by lazy { ProfileTestApp(standIn) }

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Walks the tree depth-first in child order and does not search inside a ListItemView.
     */
    private fun View.menuItems(): List<ListItemView> = when (this) {
        is ListItemView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).menuItems() }
        else -> emptyList()
    }

    /**
     * Waits until a row with this title exists. single then throws if there is none or more than
     * one.
     */
    private fun Activity.clickMenu(title: String) {
        app.idleUntil(compose) { window.decorView.menuItems().any { it.title == title } }
        window.decorView.menuItems().single { it.title == title }.performClick()
        compose.waitForIdle()
    }

    @Test
    fun `my profile shows the user's header and menu, whose entries open their screens`() {
        // Reading the lazy app stores the session and sets the remote config default before
        // anything is launched.
        app
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The navigator only starts an intent from the caller, which shadowOf(caller) records
        // without launching.
        getKoin().get<ProfileNavigator> { parametersOf(caller) }.navigate(MyProfileNavigation)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(MyProfileActivity::class.java.name, started.component?.className)
        // The recorded intent is then launched for real.
        ActivityScenario.launch<MyProfileActivity>(started).use { scenario ->
            scenario.onActivity { activity ->
                app.idleUntil(compose) { activity.findViewById<TextView>(R.id.name)?.text == "Alex Martin" }
                val biography = activity.findViewById<TextView>(R.id.biography)!!
                assertEquals("Safety first.", biography.text)
                // Without a banner picture, the banner's background is a ColorDrawable in
                // darkNight.
                assertEquals(activity.getColor(R.color.darkNight), (activity.findViewById<View>(R.id.banner)!!.background as ColorDrawable).color)
                // The biography must end above the LinkedIn view, not overlap it.
                assertTrue(biography.bottom <= activity.findViewById<View>(R.id.linkedIn)!!.top)

                // Each click is paired with nextStarted. An extra intent left by one click would
                // be read by the next check.
                activity.clickMenu("Settings")
                assertEquals(UserSettingsActivity::class.java.name, app.nextStarted(compose).component?.className)
                activity.clickMenu("Training history")
                assertEquals(HistoryActivity::class.java.name, app.nextStarted(compose).component?.className)
                activity.clickMenu("My certificates")
                assertEquals(UserCertificatesActivity::class.java.name, app.nextStarted(compose).component?.className)
                activity.clickMenu("Validations")
                assertEquals(ValidationsActivity::class.java.name, app.nextStarted(compose).component?.className)
                activity.clickMenu("Corrections")
                assertEquals(CorrectionsActivity::class.java.name, app.nextStarted(compose).component?.className)
                activity.clickMenu("My sessions")
                assertEquals(MySessionsActivity::class.java.name, app.nextStarted(compose).component?.className)
                activity.clickMenu("My posts")
                assertEquals(UserFeedActivity::class.java.name, app.nextStarted(compose).component?.className)

                activity.findViewById<View>(R.id.linkedIn)!!.performClick()
                // The LinkedIn view asks for confirmation first. Cancel starts nothing, so the
                // next intent checked is the edit screen's.
                compose.waitUntil(60_000) { compose.onAllNodes(hasText("Open in browser")).fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("Cancel").performClick()

                compose.onNodeWithContentDescription("Edit my profile").performClick()
                assertEquals(EditProfileActivity::class.java.name, app.nextStarted(compose).component?.className)
            }
        }
    }

    @Test
    fun `a profile link opens my profile through landing`() {
        app
        ActivityScenario.launch<LandingActivity>(LandingActivity.newIntent(app.account.context, "https://app.example.com/profile"))
        var started: android.content.Intent? = null
        // Polls the application context's started intents, dropping any that are not
        // MyProfileActivity, until one is found. started keeps that intent.
        app.idleUntil(compose) {
            shadowOf(app.account.context).nextStartedActivity?.takeIf { it.component?.className == MyProfileActivity::class.java.name }
                ?.also { started = it } != null
        }
        assertEquals(MyProfileActivity::class.java.name, started!!.component?.className)
    }
}
