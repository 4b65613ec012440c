/*
 * Drives ForumHighlightsPresenter against the ApiStandIn. It covers loaded highlights, liking and
 * unliking, navigation to the comments, and the disabled and failed states. Each presenter comes
 * from Koin with its own SupervisorJob scope on Dispatchers.Default and the offline flag, and
 * starts at once with a request for media-1. Results are read by polling uiModel while idling the
 * Robolectric main looper, because work posted to the main thread runs only when the looper is
 * idled. setUp stores a session for the ApiStandIn's URL before any presenter is built.
 */
package com.m360.mobile.player.forumhighlights

import android.os.Looper
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.courseplayer.core.interactor.GetForumHighlightsInteractor
import com.m360.mobile.player.forumhighlights.navigation.ForumHighlightsNavigation
import com.m360.mobile.player.forumhighlights.ui.ForumHighlightsPresenter
import com.m360.mobile.player.forumhighlights.ui.ForumHighlightsUiModel
import com.m360.mobile.account.AccountTestApp
import org.junit.Before
import com.m360.mobile.util.Id
import com.m360.stub.ApiStandIn
import com.m360.stub.string
import com.m360.test.KoinRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForumHighlightsTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()

    @Before
    fun setUp() = AccountTestApp(standIn.url).storeSession()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * The defaults give the loaded case: online, social actions allowed by the attempt, and
     * course-1. The second test switches to soc-course-1 to get Disabled from the course.
     */
    private fun highlights(isOffline: Boolean = false, socialByAttempt: Boolean = true, course: String = "course-1") =
        getKoin().get<ForumHighlightsPresenter> { parametersOf(CoroutineScope(SupervisorJob() + Dispatchers.Default), isOffline) }.apply {
            start(GetForumHighlightsInteractor.Request(Id("media-1"), CourseElement.Type.MEDIA, course, socialByAttempt))
        }

    /**
     * Polls for up to 60 seconds. Each round idles the main looper so posted updates run, then
     * returns the first non-null value the selector picks from the current uiModel. The 10 ms
     * sleep leaves the Default dispatcher time to work. On timeout, the last model goes into the
     * error message.
     */
    private fun <T> ForumHighlightsPresenter.await(value: (ForumHighlightsUiModel) -> T?): T {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value(uiModel.value)?.let { return it }
            Thread.sleep(10)
        }
        error("Timed out at ${uiModel.value}")
    }

    @Test
    fun `the element's newest posts show, a like is given and taken back, and the forum opens`() = runBlocking {
        val presenter = highlights()
        // The as? cast turns Loading into null, so polling continues. single() fails the test if
        // the Content holds anything other than one post.
        val post = presenter.await { (it as? ForumHighlightsUiModel.Content)?.highlights?.single() }
        assertEquals(listOf("Sam Lee", "Trainer", "The safety part of this video is key."), listOf(post.authorName, post.authorJob, post.message))
        assertEquals(false to 0, post.liked to post.likeCount)

        // After each click, the test waits for the matching liked flag and count. This way the
        // second click acts on the liked state.
        presenter.onLikeClick(0)
        presenter.await { (it as ForumHighlightsUiModel.Content).highlights.single().takeIf { p -> p.liked && p.likeCount == 1 } }
        presenter.onLikeClick(0)
        presenter.await { (it as ForumHighlightsUiModel.Content).highlights.single().takeIf { p -> !p.liked && p.likeCount == 0 } }
        // The API must receive exactly one like POST and one unlike POST for the post, in that
        // order.
        assertEquals(listOf("/posts/65000002c1c1c1c1c1c1c1c1/like", "/posts/65000002c1c1c1c1c1c1c1c1/unlike"),
            standIn.requests.filter { it.method == "POST" && it.path.startsWith("/posts/") }.map { it.path })

        // Starting the coroutine UNDISPATCHED means first() is already collecting when
        // onShowComments runs.
        val navigation = async(start = CoroutineStart.UNDISPATCHED) { presenter.navigation.first() }
        presenter.onShowComments()
        assertEquals(ForumHighlightsNavigation.ShowComments(Id("media-1"), CourseElement.Type.MEDIA), withTimeout(60_000) { navigation.await() })
    }

    @Test
    fun `highlights are disabled offline or where the attempt or course allows no social actions, and failed when the API fails`() {
        // Each case waits for the first model other than Loading.
        assertEquals(ForumHighlightsUiModel.Disabled, highlights(course = "soc-course-1").await { it.takeIf { it != ForumHighlightsUiModel.Loading } })
        assertEquals(ForumHighlightsUiModel.Disabled, highlights(socialByAttempt = false).await { it.takeIf { it != ForumHighlightsUiModel.Loading } })
        assertEquals(ForumHighlightsUiModel.Disabled, highlights(isOffline = true).await { it.takeIf { it != ForumHighlightsUiModel.Loading } })
        standIn.data.getValue("users").removeAll { it.string("id") == "user-1" } // the account can't load
        assertEquals(ForumHighlightsUiModel.Failed, highlights().await { it.takeIf { it != ForumHighlightsUiModel.Loading } })
        // None of the disabled or failed presenters made a request under /posts/.
        assertTrue(standIn.requests.none { it.path.startsWith("/posts/") })
    }
}
