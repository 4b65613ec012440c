/*
 * Checks the group screens against the ApiStandIn. This covers a group's header, welcome message
 * and posts and the screens opened from it, the welcome message's close and do-not-display
 * choices, and the error and retry state. It also covers the members list, the my-groups list, and
 * links routed through LandingActivity. The screens mix classic views with Compose, so besides
 * using the Compose rule the tests drive the main Looper themselves with idleUntil. app is lazy,
 * so the AccountTestApp and its stored session are built only when a test first uses it, which is
 * after the rules have started.
 */
package com.m360.android.mygroups

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.m360.android.forum.ui.createpost.view.CreatePostActivity
import com.m360.android.mygroups.navigation.ContextMyGroupsNavigator
import com.m360.android.mygroups.ui.group.GroupActivity
import com.m360.android.mygroups.ui.groupmembers.GroupMembersActivity
import com.m360.android.mygroups.ui.mygroups.MyGroupsActivity
import com.m360.android.ui.landing.view.LandingActivity
import com.m360.android.ui.userprofile.view.UserProfileActivity
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.mygroups.navigation.MyGroupsNavigation
import com.m360.mobile.util.network.SettingsUrlConfigProvider
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()

    private val app by lazy { AccountTestApp(standIn.url).apply { storeSession() } }

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Polls condition, and each round runs main-Looper tasks due within the next 50 ms of its
     * clock, then sleeps 10 ms of real time so work on other threads can finish. The test fails
     * once 60 seconds of wall time have passed.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun nextStarted(): Intent {
        var started: Intent? = null
        // nextStartedActivity removes the Intent it returns, so the Intent is kept in started as
        // soon as it appears. Successive calls therefore see started activities in launch order.
        idleUntil { shadowOf(app.context).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /**
     * Launches the group and waits until the header is visible. It then runs block inside
     * onActivity on the main thread. use closes the scenario afterwards, so each call is a
     * separate visit.
     */
    private fun openGroup(block: (GroupActivity) -> Unit) =
        ActivityScenario.launch<GroupActivity>(GroupActivity.createIntent(app.context, "group-1")).use { scenario ->
            scenario.onActivity { activity ->
                idleUntil { activity.findViewById<View>(R.id.groupHeader)!!.visibility == View.VISIBLE }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the list's next layout
                block(activity)
            }
        }

    /**
     * findViewsWithText matches any view whose text contains the string, ignoring case. The exact
     * comparison on TextViews narrows that down to a whole-text match.
     */
    private fun Activity.withText(text: String) =
        arrayListOf<View>().also { window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .firstOrNull { (it as? TextView)?.text.toString() == text }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun `a group shows its header, welcome message and posts, its members and the writing of a post open`() {
        app.storeSession()
        openGroup { activity ->
            assertEquals("Safety team", activity.text(R.id.groupName))
            assertEquals("2 members", activity.text(R.id.usersCount))
            // A lookup that throws counts as not found yet, so the poll goes on instead of
            // failing.
            idleUntil { runCatching { compose.onAllNodes(hasText("safety", substring = true)).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false) }
            // The posts come under the welcome message, the oldest last.
            val list = activity.findViewById<RecyclerView>(R.id.groupFeed)!!
            // Scrolling to the last position every round follows the adapter's count as more items
            // arrive. The poll ends once the welcome text is in the view tree.
            idleUntil { list.scrollToPosition(list.adapter!!.itemCount - 1).let { activity.withText("Bienvenue dans le groupe !") != null } }
            activity.withText("Sam Lee")!!.performClick()
            assertEquals(UserProfileActivity::class.java.name, nextStarted().component?.className)

            activity.findViewById<View>(R.id.membersContainer)!!.performClick()
            val started = nextStarted()
            assertEquals(GroupMembersActivity::class.java.name, started.component?.className)
            assertEquals("group-1", started.getStringExtra("groupId"))

            activity.findViewById<View>(R.id.clickFeedback)!!.performClick()
            val write = nextStarted()
            assertEquals(CreatePostActivity::class.java.name, write.component?.className)
            // Pairing the two extras compares the collection type and the target id in a single
            // assertion.
            assertEquals(PostCollectionType.Groups to "group-1", write.getSerializableExtra("collectionType") to write.getStringExtra("targetId"))
        }
        // The group was fetched by a request whose body names the group id.
        assertTrue(standIn.requests.any { it.path == "/groups/get" && "group-1" in it.body })
    }

    @Test
    fun `closing the welcome message hides it until the next visit, don't show again for good`() {
        app.storeSession()
        openGroup { activity ->
            idleUntil { activity.findViewById<View>(R.id.close) != null }
            activity.findViewById<View>(R.id.close)!!.performClick()
            // The close view is looked for as null, so it must leave the view tree rather than
            // merely be hidden.
            idleUntil { activity.findViewById<View>(R.id.close) == null }
        }
        openGroup { activity ->
            idleUntil { activity.findViewById<View>(R.id.do_not_display) != null }
            activity.findViewById<View>(R.id.do_not_display)!!.performClick()
            idleUntil { activity.findViewById<View>(R.id.close) == null }
        }
        openGroup { activity ->
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(null, activity.findViewById<View>(R.id.close))
        }
    }

    @Test
    fun `a group that can't load shows the error, retry loads it`() {
        app.storeSession()
        // Closing a freshly made ApiStandIn at once yields a url that nothing answers on, so the
        // group load fails. The base url setting is pointed back at the live one before retry is
        // clicked.
        val offline = ApiStandIn().apply { close() }
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, offline.url)
        ActivityScenario.launch<GroupActivity>(GroupActivity.createIntent(app.context, "group-1")).use { scenario ->
            scenario.onActivity { activity ->
                idleUntil { activity.findViewById<View>(R.id.groupError)!!.visibility == View.VISIBLE }
                assertFalse(activity.findViewById<View>(R.id.groupHeader)!!.visibility == View.VISIBLE)
                app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
                // placeholderAction comes from the design module's ids and is the button the error
                // placeholder offers.
                activity.findViewById<View>(com.m360.android.design.R.id.placeholderAction)!!.performClick()
                idleUntil { activity.findViewById<View>(R.id.groupHeader)!!.visibility == View.VISIBLE }
            }
        }
    }

    @Test
    fun `the members of a group are listed`() {
        app.storeSession()
        ActivityScenario.launch<GroupMembersActivity>(GroupMembersActivity.createIntent(app.context, "group-1")).use {
            compose.waitUntil(60_000) { compose.onAllNodes(hasText("Alex Martin")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Members").assertExists()
        }
    }

    @Test
    fun `my groups lists the user's groups, a click opens the group`() {
        app.storeSession()
        // An AppCompatActivity that was never started is enough as the navigator's context. The
        // Intent it starts is read from that activity's own shadow and then launched.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        ContextMyGroupsNavigator(activity).navigate(MyGroupsNavigation.MyGroups)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MyGroupsActivity::class.java.name, started.component?.className)
        ActivityScenario.launch<MyGroupsActivity>(started).use {
            compose.waitUntil(60_000) { compose.onAllNodes(hasText("Safety team")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Safety team").performClick()
            assertEquals(GroupActivity::class.java.name, nextStarted().component?.className)
        }
    }

    @Test
    fun `group and my-groups links open their screens through landing`() {
        app.storeSession()
        // Each link is launched through LandingActivity. The poll skips any Intent that starts
        // LandingActivity again and takes the first one that starts another screen.
        for ((link, screen) in listOf("groups/group-1" to GroupActivity::class, "groups" to MyGroupsActivity::class)) {
            ActivityScenario.launch<LandingActivity>(LandingActivity.newIntent(app.context, "https://app.example.com/$link"))
            var started: Intent? = null
            idleUntil { shadowOf(app.context).nextStartedActivity?.takeIf { it.component?.className != LandingActivity::class.java.name }?.also { started = it } != null }
            assertEquals(screen.java.name, started!!.component?.className)
        }
    }
}
