package com.m360.android.player.reactions

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import com.m360.android.player.R
import com.m360.android.player.reactions.summary.ui.view.ReactionSummaryDialogFragment
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.design.reactions.PlayerReactionsUiModel.ReactionViewType
import com.m360.mobile.player.reactions.bar.ui.ReactionsBarUiModel
import com.m360.mobile.player.reactions.bar.ui.presenter.ReactionsBarPresenter
import com.m360.mobile.account.AccountTestApp
import org.junit.Before
import com.m360.android.ui.userprofile.view.UserProfileActivity
import com.m360.mobile.util.Id
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReactionsTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()

    @Before
    fun setUp() = AccountTestApp(standIn.url).storeSession()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * Idles the main looper before each read and returns the first non-null value. It throws
     * "Timed out" after 60 s. For example, await { uiModel.value as? Content } yields null while
     * the bar is Loading, and returns the Content once it arrives.
     */
    private fun <T> await(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        error("Timed out")
    }

    /**
     * isOffline is the presenter's second Koin parameter. start = false leaves the presenter
     * unstarted. The SupervisorJob keeps one failing child from cancelling the others.
     */
    private fun bar(isOffline: Boolean = false, start: Boolean = true, course: String = "course-1") =
        getKoin().get<ReactionsBarPresenter> { parametersOf(CoroutineScope(SupervisorJob() + Dispatchers.Default), isOffline) }
            .apply { if (start) start(Id("media-1"), CourseElement.Type.MEDIA, Id(course), true) }

    /**
     * Waits for the Content state and returns its model. A Disabled or Failed state never matches,
     * so it times out.
     */
    private fun ReactionsBarPresenter.content() = await { uiModel.value as? ReactionsBarUiModel.Content }.model

    /**
     * Returns the first state other than Loading, whichever it is, so callers can compare it with
     * Disabled or Failed.
     */
    private fun ReactionsBarPresenter.loaded() = await { uiModel.value.takeIf { it != ReactionsBarUiModel.Loading } }

    @Test
    fun `a reaction tapped is given, others wait until it is taken back`() {
        val presenter = bar()
        // These are the counts per reaction in bar order before any tap. The same list is expected
        // again at the end, after the reaction is taken back.
        assertEquals(listOf(0, 1, 0, 0), presenter.content().reactions.map { it.reactionsCount })

        presenter.onReactionClick(ReactionViewType.LIKE)
        await { presenter.content().reactions.first().takeIf { it.isSelected } }
        assertTrue(standIn.requests.any { it.method == "POST" && it.path == "/medias/media-1/like" && "like" in it.body })
        // While one reaction is given, only it stays highlighted.
        assertEquals(listOf(true, false, false, false), presenter.content().reactions.map { it.isHighlighted })

        // CONFUSED is tapped while LIKE is still given, and then LIKE again to take it back.
        // Afterwards all four are highlighted again.
        presenter.onReactionClick(ReactionViewType.CONFUSED)
        presenter.onReactionClick(ReactionViewType.LIKE)
        await { presenter.content().reactions.takeIf { list -> list.all { it.isHighlighted } } }
        assertEquals(listOf(0, 1, 0, 0), presenter.content().reactions.map { it.reactionsCount })
        // Two requests means the like and its removal; the CONFUSED tap sent none.
        assertEquals(2, standIn.requests.count { it.path.startsWith("/medias/media-1/") })
    }

    @Test
    fun `the bar is disabled offline or where the course allows no social actions, and failed when the API fails`() {
        assertEquals(ReactionsBarUiModel.Disabled, bar(course = "soc-course-1").loaded())
        assertEquals(ReactionsBarUiModel.Disabled, bar(isOffline = true).loaded())
        // Removing user-1 only after the first two bars leaves them unaffected and makes just the
        // third bar fail.
        standIn.data.getValue("users").removeAll { it.string("id") == "user-1" } // the account can't load
        assertEquals(ReactionsBarUiModel.Failed, bar().loaded())
    }

    @Test
    fun `the summary lists who reacted, by reaction, and a user opens their profile`() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Registers plain AppCompatActivity so that Robolectric can build it as the dialog's host.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, AppCompatActivity::class.java))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // As FeedFlowControllerImpl.routeToReactionsList shows it.
        ReactionSummaryDialogFragment.newInstance(CourseElement.Type.MEDIA, Id("media-1")).show(activity.supportFragmentManager, null)

        // Treats a visible viewPager as the sign that the dialog has loaded. findViewById!! throws
        // if the layout has no pager.
        val dialog = await { activity.supportFragmentManager.fragments.firstOrNull()?.view?.takeIf { it.findViewById<View>(R.id.viewPager)!!.visibility == View.VISIBLE } }
        assertEquals("Reactions (1)", dialog.findViewById<TextView>(R.id.title)!!.text)
        val tabs = dialog.findViewById<TabLayout>(R.id.reactionsTab)!!
        // The title count of 1 and the single tab agree: one reaction of one type.
        assertEquals(1, tabs.tabCount)
        val user = await { dialog.findViewWithText("Sam Lee") }
        (user.parent.parent as View).performClick()
        // nextStartedActivity consumes each intent it returns, so any started activity other than
        // UserProfileActivity is skipped until the profile one appears.
        val profile = await { shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == UserProfileActivity::class.java.name } }
        assertEquals("user-2", profile.getStringExtra("userId"))
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. The first
     * match is returned, or null if none matches.
     */
    private fun View.findViewWithText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()
}
