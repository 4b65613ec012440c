/*
 * ApiForumRepository implements ForumRepository on top of ForumApi. It turns domain arguments into
 * request objects using the mappers in ApiForumRepositoryKt (toApi, mapPreviews) and maps
 * responses back with toModel. Each method returns an Either whose success value is mapped while a
 * Throwable from the API passes through untouched. The only state is the injected ForumApi, so
 * calls need no particular order.
 */
package com.m360.mobile.forum.data

import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.forum.core.boundary.ForumRepository
import com.m360.mobile.forum.core.entity.Forum
import com.m360.mobile.forum.core.entity.Mention
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.forum.core.entity.Reply
import com.m360.mobile.forum.data.api.ApiPostArgs
import com.m360.mobile.forum.data.api.ApiReplyArgs
import com.m360.mobile.forum.data.api.ForumApi
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.toId

internal class ApiForumRepository(private val forumApi: ForumApi) : ForumRepository {
    override suspend fun addPost(
        collectionType: PostCollectionType,
        targetId: String,
        courseId: String?,
        pathSessionId: String?,
        groupId: Id<Group>,
        message: String,
        attachmentId: Id<Media>?,
        mentions: List<Mention>,
        isPinned: Boolean,
        previewCourseIds: List<Id<Course>>,
        previewPathIds: List<Id<Path>>,
    ): Either<Id<Post>, Throwable> {
        return forumApi.post(
            ApiPostArgs(
                target = ApiPostArgs.Target(
                    trackableId = targetId,
                    collection = collectionType.toApi(),
                ),
                message = message,
                attachmentId = attachmentId?.raw,
                courseId = courseId,
                pathSessionId = pathSessionId,
                groupId = groupId.raw,
                mentions = mentions.map { it.toApi() },
                todoIsDone = false,
                isResolved = false,
                isPinned = isPinned,
                preview = mapPreviews(previewCourseIds, previewPathIds),
            ),
        ).map {
            it._id.toId<Post>()
        }
    }

    override suspend fun addReply(
        postId: Id<Post>,
        message: String,
        attachmentId: Id<Media>?,
        mentions: List<Mention>,
    ): Either<Id<Reply>, Throwable> {
        // The reply text goes in the API's self field, the same field ApiReply.toModel reads the
        // message back from.
        return forumApi.reply(
            id = postId.raw,
            ApiReplyArgs(
                self = message,
                attachment = attachmentId?.raw,
                mentions = mentions.map { it.toApi() },
            ),
        ).map {
            it._id.toId()
        }
    }

    override suspend fun getForum(
        collectionId: String,
        postCollectionType: PostCollectionType,
        pathSessionId: String?,
    ): Either<Forum, Throwable> {
        // Posts whose target has no collection are dropped during mapping, because ApiPost.toModel
        // returns null for them and ApiForum.toModel uses mapNotNull.
        return forumApi.getForum(collectionId, postCollectionType.toApi(), pathSessionId).map {
            it.toModel()
        }
    }

    override suspend fun getPost(postId: Id<Post>): Either<Post, Throwable> {
        // Unlike the other methods, this one maps inside a try. ApiPost.toModel returns null when
        // the target has no collection, and the !! turns that into an exception, which is returned
        // as Failure. Errors thrown while parsing the id date or the archive timestamp end up as
        // Failure the same way, instead of escaping the suspend call.
        return when (val result = forumApi.getPost(postId.raw)) {
            is Either.First -> try {
                Success(result.value.toModel()!!)
            } catch (e: Throwable) {
                Failure(e)
            }
            is Either.Second -> Either.second(result.value)
        }
    }
}
