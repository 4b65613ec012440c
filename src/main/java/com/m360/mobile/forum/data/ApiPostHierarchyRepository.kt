/*
 * Resolves post relations through the forum repository.
 */
package com.m360.mobile.forum.data

import com.m360.mobile.forum.core.boundary.ForumRepository
import com.m360.mobile.forum.core.boundary.PostHierarchyRepository
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

/** A post shared from another takes the target of the post it shares; an archived post takes no replies. */
internal class ApiPostHierarchyRepository(private val forumRepository: ForumRepository) : PostHierarchyRepository {

    override suspend fun getPostWithOriginalTarget(postId: Id<Post>): Either<Post, Throwable> =
        forumRepository.getPost(postId).flatMap { post ->
            when (post.target.collectionType) {
                // Recursive: if C shares B and B shares A, C comes back with A's target. Each hop
                // is another getPost call, and any failure fails the whole call.
                PostCollectionType.Posts -> getPostWithOriginalTarget(Id(post.target.id.raw)).map { post.copy(target = it.target) }
                else -> Either.first(post)
            }
        }

    /**
     * A post with any archive date maps to null; a failed lookup stays a failure.
     */
    override suspend fun getAnswerable(postId: Id<Post>): Either<Post?, Throwable> =
        forumRepository.getPost(postId).map { post -> post.takeIf { it.archiveDate == null } }
}
