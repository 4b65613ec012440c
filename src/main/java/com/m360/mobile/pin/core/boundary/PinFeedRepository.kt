/*
 * Contract for reading and changing a group's pinned post; each call reports its outcome as an
 * Either of the result or a Throwable.
 */
package com.m360.mobile.pin.core.boundary

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

interface PinFeedRepository {
    /** The id of the post pinned in the group, null if none is. */
    suspend fun getPinnedPost(groupId: Id<Group>): Either<String?, Throwable>

    suspend fun pinPost(postId: String): Either<Unit, Throwable>

    suspend fun unpinPost(postId: String): Either<Unit, Throwable>
}
