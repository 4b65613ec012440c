/*
 * Adapts the pinned-post API to the pin feed repository. Pin and unpin calls are passed straight
 * through, and the pinning lookup is reduced to a single id.
 */
package com.m360.mobile.pin.data

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.pin.core.boundary.PinFeedRepository
import com.m360.mobile.pin.data.api.PinnedPostApi
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

class ApiPinFeedRepository(private val api: PinnedPostApi) : PinFeedRepository {

    /**
     * Only the _id of the returned pinning is kept, and the result type allows it to be null. An
     * API error is forwarded unchanged as the Second value.
     */
    override suspend fun getPinnedPost(groupId: Id<Group>): Either<String?, Throwable> = when (val result = api.getPostPinning(groupId.raw)) {
        is Either.First -> Either.first(result.value._id)
        is Either.Second -> Either.second(result.value)
    }

    override suspend fun pinPost(postId: String) = api.pinPost(postId)

    override suspend fun unpinPost(postId: String) = api.unpinPost(postId)
}
