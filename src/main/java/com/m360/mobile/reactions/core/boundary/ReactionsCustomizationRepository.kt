/*
 * Source of a group's custom reaction images, returned as an Either of the images or the error.
 */
package com.m360.mobile.reactions.core.boundary

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.reactions.core.entity.CustomReactions
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import kotlin.time.Duration

interface ReactionsCustomizationRepository {
    /** The group's custom reactions; cacheTtl is how old a stored copy may be. */
    suspend fun getCustomReactions(cacheTtl: Duration, groupId: Id<Group>): Either<CustomReactions, Throwable>
}
