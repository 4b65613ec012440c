/*
 * Checks ReactionsRepository and UserRepository against the ApiStandIn in one sequence. A like on
 * media-1 is added, read back next to the reaction already there, removed, and refused when
 * removed a second time. Then users are fetched by id. The session is stored inside the test
 * before the repositories are taken from Koin, and the ApiStandIn is closed after the test.
 */
package com.m360.mobile.reactions

import com.m360.mobile.reactions.core.boundary.ReactionsRepository
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.entity.Reactions.Type.LEARNED
import com.m360.mobile.reactions.core.entity.Reactions.Type.LIKE
import com.m360.mobile.reactions.core.entity.ReactionsTargetCollection.Medias
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.isFailure
import com.m360.mobile.util.toId
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import com.m360.mobile.account.AccountTestApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReactionsDataTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()

    @After
    fun closeStandIn() = standIn.close()

    @Test
    fun `a reaction given is in the next reactions until taken back, and users come by id`() = runBlocking {
        AccountTestApp(standIn.url).storeSession()
        val reactions = getKoin().get<ReactionsRepository>()

        // getOrThrow makes any failure of react fail the test here.
        reactions.react(Medias, "media-1", LIKE).getOrThrow()
        // The existing LEARNED reaction of user-2 comes first, then the session's user-1 with
        // LIKE. The equality also checks this order.
        assertEquals(
            Reactions(listOf(Reactions.ReactingUser("user-2", listOf(LEARNED)), Reactions.ReactingUser("user-1", listOf(LIKE)))),
            reactions.getReactions(Medias, "media-1").getOrThrow(),
        )
        reactions.unreact(Medias, "media-1", LIKE).getOrThrow()
        // A second unreact of the same type returns a failure.
        assertTrue(reactions.unreact(Medias, "media-1", LIKE).isFailure())
        assertEquals(listOf("user-2"), reactions.getReactions(Medias, "media-1").getOrThrow().reactingUsers.map { it.id })

        // getUsers maps each requested id to its own result. An unknown id gets a failure without
        // failing the known one.
        val users = getKoin().get<UserRepository>().getUsers(setOf("user-2".toId(), "nobody".toId()))
        assertEquals("Sam Lee", users.getValue("user-2".toId()).getOrThrow().name)
        assertTrue(users.getValue("nobody".toId()).isFailure())
    }
}
