/*
 * Boundary for following a post's links: to the post it shares, and to whether it can be answered.
 * ApiPostHierarchyRepository implements it over the forum repository.
 */
package com.m360.mobile.forum.core.boundary

import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

interface PostHierarchyRepository {
    /** The post, its target being the element it was first written about. */
    suspend fun getPostWithOriginalTarget(postId: Id<Post>): Either<Post, Throwable>

    /** The post a reply to this one goes to, or null when it takes no replies. */
    suspend fun getAnswerable(postId: Id<Post>): Either<Post?, Throwable>
}
