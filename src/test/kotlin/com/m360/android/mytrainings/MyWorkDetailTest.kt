package com.m360.android.mytrainings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.m360.android.login.waitFor
import com.m360.android.mytrainings.navigation.ContextMyWorkNavigator
import com.m360.android.ui.course.view.CourseActivity
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.mytrainings.navigation.MyWorkNavigation
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import com.m360.mobile.util.navigation.HomeTab
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyWorkDetailTest {
    /**
     * Empty rule: it attaches to whatever Compose content the launched scenarios show instead of
     * hosting an activity of its own.
     */
    private val compose = createEmptyComposeRule()

    /**
     * KoinRule is the outer rule, so the Koin context exists before the Compose rule starts and is
     * torn down only after it ends.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Lazy, so the app is built during the test body, after the rules have set up Koin; building
     * it stores the session and the remote-config defaults.
     */
    private val app by lazy { MyWorkTestApp(standIn) }

    /** Opens the section as My Work's see all does, through MyWorkNavigator. */
    private fun open(sectionId: MyWorkSectionId): ActivityScenario<AppCompatActivity> {
        // Touching app forces that setup before the navigator resolves anything.
        app
        // A bare activity, never taken through its lifecycle, serves only as the context whose
        // started intents Robolectric records.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        ContextMyWorkNavigator(activity).navigate(MyWorkNavigation.Detail(sectionId))
        // The intent the navigator started is launched for real, so the screen runs as it would
        // after My Work's see all.
        return ActivityScenario.launch(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun `the assigned section lists the user's assigned paths and opens one`() {
        // The card titles are views, so they are polled through texts(); the subtitle and the
        // percentage are then looked up as Compose nodes.
        open(MyWorkSectionId.Assigned).use { screen ->
            compose.waitFor { screen.texts().containsAll(listOf("Onboarding", "Advanced safety")) }
            compose.onNodeWithText("The trainings assigned to you").assertExists()
            compose.onNodeWithText("46%").assertExists()
            // Index 0 is the first clickable node that is not the back button, here the card of
            // path-1.
            compose.clickCard(0)
            assertEquals("path-1", app.account.awaitStarted(PathDescriptionActivity::class.java).getStringExtra("path_id"))
            // The assigned list is fetched exactly once while the screen loads and a card is
            // opened.
            assertEquals(1, standIn.requests.count { it.path == "/workspace/assigned" })
        }
    }

    @Test
    fun `the started section lists the started course and opens it`() {
        open(MyWorkSectionId.Started).use { screen ->
            compose.waitFor { "Safety basics" in screen.texts() }
            compose.clickCard(0)
            app.account.awaitStarted(CourseActivity::class.java)
        }
    }
}

/** The texts the screen's views show (the training cards are views). */
fun ActivityScenario<*>.texts(): List<String> {
    // Walks the view tree depth first: a hidden view yields nothing and its subtree is skipped, a
    // TextView yields its text, a group yields its children's texts in order, and any other view
    // yields nothing.
    fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
    var texts = emptyList<String>()
    // onActivity runs the block on the main thread before it returns, so texts holds the result by
    // the next line.
    onActivity { texts = it.window.decorView.texts() }
    return texts
}

/** Clicks the [index]th training card. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.clickCard(index: Int) =
    onAllNodes(hasClickAction() and !hasContentDescription("Go back"))[index].performClick()
