/*
 * Implements both reaction boundaries on ReactionsApi. It turns the API's raw strings into
 * Reactions types and wraps every call in attempt, so anything thrown comes back as Failure.
 * Collections and types are sent as lowercase names, and types read back are matched ignoring
 * case.
 */
package com.m360.mobile.reactions.data

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.reactions.core.boundary.ReactionsCustomizationRepository
import com.m360.mobile.reactions.core.boundary.ReactionsRepository
import com.m360.mobile.reactions.core.entity.CustomReactions
import com.m360.mobile.reactions.core.entity.Reactions
import com.m360.mobile.reactions.core.entity.ReactionsTargetCollection
import com.m360.mobile.reactions.data.api.ReactionsApi
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.toId
import kotlin.time.Duration

internal class ApiReactionsRepository(private val api: ReactionsApi) : ReactionsRepository, ReactionsCustomizationRepository {

    /**
     * A user whose types are all unknown stays in the list with no types.
     */
    override suspend fun getReactions(targetCollection: ReactionsTargetCollection, targetId: String) = attempt {
        Reactions(
            api.getReactions(targetCollection.path, targetId).map { user ->
                Reactions.ReactingUser(user.user, user.types.mapNotNull { it.toType() })
            },
        )
    }

    override suspend fun react(targetCollection: ReactionsTargetCollection, targetId: String, type: Reactions.Type) =
        attempt { api.react(targetCollection.path, targetId, type.name.lowercase()) }

    override suspend fun unreact(targetCollection: ReactionsTargetCollection, targetId: String, type: Reactions.Type) =
        attempt { api.unreact(targetCollection.path, targetId, type.name.lowercase()) }

    /** Always asked anew: nothing is stored, so no copy is ever older than [cacheTtl]. */
    override suspend fun getCustomReactions(cacheTtl: Duration, groupId: Id<Group>): Either<CustomReactions, Throwable> = attempt {
        // Image entries with an unknown type are dropped. If two keys match the same type, toMap
        // keeps the later one.
        val custom = api.getCustomReactions(groupId.raw)
        CustomReactions(
            companyId = custom.company.toId(),
            images = custom.images.mapNotNull { (type, mediaId) -> type.toType()?.let { it to mediaId.toId<Media>() } }.toMap(),
        )
    }

    /**
     * Posts gives posts.
     */
    private val ReactionsTargetCollection.path get() = name.lowercase()

    /**
     * Both Learned and LEARNED give LEARNED; any other text gives null.
     */
    private fun String.toType() = Reactions.Type.entries.find { it.name.equals(this, ignoreCase = true) }

    private inline fun <T> attempt(block: () -> T): Either<T, Throwable> = try {
        Success(block())
    } catch (e: Throwable) {
        Failure(e)
    }
}
