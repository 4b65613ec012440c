/*
 * Declares suspend data access for forums: loading a forum's posts for a collection, fetching one
 * post, and creating posts and replies, with every call returning an Either that holds either the
 * result or a Throwable.
 */
package com.m360.mobile.forum.core.boundary

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.forum.core.entity.Forum
import com.m360.mobile.forum.core.entity.Mention
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.forum.core.entity.Reply
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id

interface ForumRepository {

    /**
     * The collection is addressed by a raw string id plus its type, unlike getPost, which takes a
     * typed post id.
     */
    suspend fun getForum(
        collectionId: String,
        postCollectionType: PostCollectionType,
        pathSessionId: String?,
    ): Either<Forum, Throwable>

    suspend fun getPost(postId: Id<Post>): Either<Post, Throwable>

    /**
     * Only courseId and pathSessionId have defaults, and attachmentId may be null but must still be
     * passed.
     */
    suspend fun addPost(
        collectionType: PostCollectionType,
        targetId: String,
        courseId: String? = null,
        pathSessionId: String? = null,
        groupId: Id<Group>,
        message: String,
        attachmentId: Id<Media>?,
        mentions: List<Mention>,
        isPinned: Boolean,
        previewCourseIds: List<Id<Course>>,
        previewPathIds: List<Id<Path>>,
    ): Either<Id<Post>, Throwable>

    /**
     * A reply returns only its new id; attachmentId is nullable but has no default here either, so
     * it must always be passed.
     */
    suspend fun addReply(
        postId: Id<Post>,
        message: String,
        attachmentId: Id<Media>?,
        mentions: List<Mention>,
    ): Either<Id<Reply>, Throwable>
}
