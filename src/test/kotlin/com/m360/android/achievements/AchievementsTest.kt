package com.m360.android.achievements

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.m360.android.achievements.ui.list.AchievementsActivity
import com.m360.android.achievements.ui.summary.AchievementsSummaryView
import com.m360.android.achievements.ui.summary.mapper.AchievementsSummaryUiModelMapperImpl
import com.m360.android.design.compose.componentActivityComposeRule
import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.achievements.core.entity.Achievement
import com.m360.mobile.achievements.core.entity.Achievement.MetaType.CHAMPION
import com.m360.mobile.achievements.core.entity.Achievement.MetaType.LEARNER
import com.m360.mobile.achievements.core.entity.Achievement.Status.EARNED
import com.m360.mobile.achievements.core.entity.Achievement.Status.LOCKED
import com.m360.mobile.achievements.core.entity.Achievement.Status.UNLOCKED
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
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AchievementsTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(KoinRule()).around(compose)

    private val standIn = ApiStandIn()
    private val app by lazy { AccountTestApp(standIn.url) }

    @After
    fun closeStandIn() = standIn.close()

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `the achievements list shows each kind's levels with their target or instruction`() {
        app.storeSession()
        ActivityScenario.launch<AchievementsActivity>(AchievementsActivity.createIntent(app.context, "user-1", 1)).use {
            waitForText("Win a challenge to start.")
            compose.onNodeWithText("3 / 5").assertExists()
            compose.onNodeWithText("Finish a course to start.").assertExists()
        }
        assertTrue(standIn.requests.any { it.path == "/users/user-1/achievements" })
    }

    @Test
    fun `a list that can't load shows the error, retry loads it`() {
        app.storeSession()
        val offline = ApiStandIn().apply { close() }
        app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, offline.url)
        ActivityScenario.launch<AchievementsActivity>(AchievementsActivity.createIntent(app.context, "user-1", 0)).use {
            waitForText("Retry")
            app.settings.write(SettingsUrlConfigProvider.BASE_URL_KEY, standIn.url)
            compose.onNodeWithText("Retry").performClick()
            waitForText("3 / 5")
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class AchievementsSummaryViewTest {
    private val rules = componentActivityComposeRule()
    private val compose = rules.first

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(KoinRule()).around(rules.second)

    private val mapper = AchievementsSummaryUiModelMapperImpl(ApplicationProvider.getApplicationContext())

    @Test
    fun `the summary shows each kind's furthest open level, a badge opens its kind, the title the list, the error retries`() {
        val clicks = mutableListOf<Any>()
        val learner = Achievement.Type("course", LEARNER)
        val champion = Achievement.Type("challenge", CHAMPION)
        val content = mapper.map(
            listOf(
                listOf(Achievement(learner, 0, 1, 1, EARNED), Achievement(learner, 1, 3, 5, UNLOCKED), Achievement(learner, 2, 0, 9, LOCKED)),
                listOf(Achievement(champion, 0, 0, 1, LOCKED)),
            ),
        )
        compose.setContent {
            Column {
                AchievementsSummaryView(content, { clicks += it }, { clicks += "all" }, {})
                AchievementsSummaryView(mapper.mapError(), {}, {}, { clicks += "retry" })
            }
        }
        compose.onNodeWithText("Champion").performClick()
        compose.onNodeWithText("Achievements").performClick()
        compose.onNodeWithText("Retry").performClick()
        assertEquals(listOf(1, "all", "retry"), clicks)
        compose.onAllNodesWithText("Learner").assertCountEquals(1)
    }
}
