package com.m360.android.path

import com.m360.mobile.account.AccountTestApp
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ActivityScenario
import com.m360.android.classroom.navigation.ContextClassroomNavigator
import com.m360.android.login.waitForText
import com.m360.mobile.classroom.navigation.ClassroomNavigation
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttendanceSheetTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Built on first use inside a test, after the rules have set up Koin; it stores the session
     * right away.
     */
    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    /**
     * The error shown after a wrong code; it must disappear once the code is edited.
     */
    private val wrongCode = "This code is wrong. Ask your trainer for the code of this sheet."

    /** The screen ContextClassroomNavigator opens for [navigation]. */
    private fun open(navigation: ClassroomNavigation): ActivityScenario<FragmentActivity> {
        // app is touched so the session exists before the navigator's dependency is resolved from
        // Koin.
        app
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        ContextClassroomNavigator(activity, getKoin().get()).navigate(navigation)
        // The intent the navigator started is launched as the screen under test.
        return ActivityScenario.launch<FragmentActivity>(shadowOf(activity).nextStartedActivity as Intent)
    }

    private fun checkedIn(sheetId: String) = (standIn.record("attendanceSheets", sheetId)!!.getValue("checkedIn") as JsonArray).map { (it as JsonPrimitive).content }

    @Test
    fun `the learner checks in with the sheet's secret code, after a wrong one shows its error`() {
        open(ClassroomNavigation.AttendanceSheet("att-1")).use {
            compose.waitForText("Workshop check-in")
            compose.onNodeWithText("12 Harbour Street, Lyon").assertExists()
            // 0000 is not att-1's code, so the check-in is refused and nobody is recorded.
            compose.onNode(hasSetTextAction()).performTextInput("0000")
            compose.onNodeWithText("Check in").performClick()
            compose.waitForText(wrongCode)
            assertEquals(emptyList<String>(), checkedIn("att-1"))
            // Replacing the text clears the error before anything is sent.
            compose.onNode(hasSetTextAction()).performTextReplacement("4821")
            compose.onNodeWithText(wrongCode).assertDoesNotExist()
            compose.onNodeWithText("Check in").performClick()
            compose.waitForText("You are checked in")
            assertEquals(listOf("user-1"), checkedIn("att-1"))
        }
    }

    @Test
    fun `a sheet that can't be loaded shows the error, and retry loads it`() {
        open(ClassroomNavigation.AttendanceSheet("att-9")).use {
            compose.waitForText("Retry")
            // Adds a copy of att-1 under id att-9; the pair after plus replaces the id key.
            standIn.data.getValue("attendanceSheets") += JsonObject(standIn.record("attendanceSheets", "att-1")!! + ("id" to JsonPrimitive("att-9")))
            compose.onNodeWithText("Retry").performClick()
            compose.waitForText("Workshop check-in")
        }
    }

    @Test
    fun `each sheet of a slot is checked in to with its own code`() {
        open(ClassroomNavigation.MultiAttendanceSheets("slot-2")).use {
            compose.waitForText("Afternoon check-in")
            compose.onNodeWithText("Morning check-in").assertExists()
            // Index 1 is the slot's second sheet, att-3, whose code is 2222.
            compose.onAllNodes(hasSetTextAction())[1].performScrollTo().performTextInput("2222")
            compose.onAllNodesWithText("Check in")[1].performScrollTo().performClick()
            compose.waitForText("You are checked in")
            // Only the sheet not yet checked in to keeps its Check in button.
            assertEquals(1, compose.onAllNodesWithText("Check in").fetchSemanticsNodes().size)
            // att-2 is untouched and att-3 lists the learner.
            assertEquals(listOf(emptyList(), listOf("user-1")), listOf("att-2", "att-3").map(::checkedIn))
        }
    }
}
