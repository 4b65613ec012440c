/*
 * Publishes a forum post, but first checks whether the author must confirm a bulk mention or the
 * replacement of a pinned post. publish chains Either results: it counts the distinct users across
 * mentioned groups, then fetches the group's current pinned post when the new post is pinned. From
 * those two values it either returns NeedsConfirmation or proceeds. Proceeding unpins any previous
 * post, logs an analytics event and calls addPost, with course and path ids taken from links in
 * the message when requested. Any failure in the chain is converted, reported and returned as
 * Failure.
 */
package com.m360.mobile.forum.core.interactor

import com.m360.mobile.forum.analytics.ForumAnalytics
import com.m360.mobile.forum.analytics.PostMessageType
import com.m360.mobile.forum.analytics.toPostMessageOrigin
import com.m360.mobile.forum.core.boundary.ForumRepository
import com.m360.mobile.forum.core.entity.Mention
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.group.core.boundary.GroupRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.pin.core.boundary.PinFeedRepository
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.Success
import com.m360.mobile.util.toIds
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error

class PublishPostInteractor(
    private val groupRepository: GroupRepository,
    private val forumRepository: ForumRepository,
    private val analytics: ForumAnalytics,
    private val pinFeedRepository: PinFeedRepository,
) {

    sealed class Response {

        data class Success(val postId: Id<Post>) : Response()

        data class Failure(val error: M360Error) : Response()

        /**
         * bulkMessageCount is null when the mentioned groups reach no users, and unpinPreviousPost
         * is true when the group already has a pinned post.
         */
        data class NeedsConfirmation(
            val bulkMessageCount: Int?,
            val unpinPreviousPost: Boolean
        ) : Response()

    }

    data class Request(
        val collectionType: PostCollectionType,
        val targetId: String,
        val courseId: String? = null,
        val pathSessionId: String? = null,
        val groupId: Id<Group>,
        val message: String,
        val attachmentId: Id<Media>?,
        val mentions: List<Mention>,
        val isPinned: Boolean,
        val skipConfirmation: Boolean,
        val shouldParseTrainingPreviews: Boolean = false,
    )

    suspend fun publish(request: Request): Response =
        getGroupMentionCount(request)
            .flatMap { groupMentionCount ->
                getAlreadyPinnedPostIdIfNeeded(request)
                    .map { pinnedPostId -> groupMentionCount to pinnedPostId }
            }.flatMap { (groupMentionCount, pinnedPostId) ->
                val neededConfirmation = getNeededConfirmation(groupMentionCount, pinnedPostId)
                // Confirmation is wrapped as a success value so the caller gets it as a normal
                // response. Resending the same request with skipConfirmation set then takes the
                // branches below.
                if (neededConfirmation != null && !request.skipConfirmation) {
                    Success(neededConfirmation)
                } else if (pinnedPostId == null) {
                    publishPost(request)
                } else {
                    // Unpinning runs before publishing, and publishPost is only reached if the
                    // unpin succeeds, so a failed unpin leaves nothing posted.
                    unpinPost(pinnedPostId)
                        .flatMap { publishPost(request) }
                }
            }.unwrap(
                onSuccess = { it },
                onFailure = { throwable ->
                    val error = throwable.toM360Error()
                    report(error)
                    Response.Failure(error)
                }
            )

    private suspend fun getGroupMentionCount(request: Request): Either<Int, Throwable> {
        // Only group mentions count, so with no group mentions getGroups receives an empty id
        // list.
        val groupMentions = request.mentions.filter { it.isGroup }
        val mentionIds = groupMentions.map { it.id }

        return groupRepository.getGroups(mentionIds.toIds())
            .map {
                val userIds = mutableListOf<String>()
                it.values.forEach { group ->
                    userIds.addAll(group.allUserIds)
                }
                // distinct keeps users who belong to several mentioned groups from being counted
                // twice; groups with users [a, b] and [b, c] give 3.
                return@map userIds.distinct().size
            }
    }

    /**
     * An unpinned post gets Success(null) without a repository call, so it never triggers an unpin
     * or its confirmation.
     */
    private suspend fun getAlreadyPinnedPostIdIfNeeded(request: Request): Either<String?, Throwable> =
        if (request.isPinned) {
            pinFeedRepository.getPinnedPost(request.groupId)
        } else {
            Success(null)
        }

    /**
     * For example, a count of 0 and no pinned id gives null, meaning no confirmation is needed. A
     * count of 5 with a pinned id gives bulkMessageCount 5 and unpinPreviousPost true.
     */
    private fun getNeededConfirmation(groupMentionCount: Int, pinnedPostId: String?): Response.NeedsConfirmation? {
        val confirmation = Response.NeedsConfirmation(
            bulkMessageCount = if (groupMentionCount <= 0) null else groupMentionCount,
            unpinPreviousPost = pinnedPostId != null
        )
        return if (confirmation.bulkMessageCount != null || confirmation.unpinPreviousPost) {
            confirmation
        } else {
            null
        }
    }

    /**
     * The empty map discards the repository's value, so the chain only sees success or failure.
     */
    private suspend fun unpinPost(pinnedPostId: String): Either<Unit, Throwable> =
        pinFeedRepository.unpinPost(pinnedPostId)
            .map { }

    private suspend fun publishPost(
        request: Request,
    ): Either<Response, Throwable> {
        // The analytics event is logged before addPost is called, so it is recorded even when
        // adding the post fails.
        logAmplitude(request)
        return with(request) {
            forumRepository.addPost(
                collectionType = collectionType,
                targetId = targetId,
                courseId = courseId,
                pathSessionId = pathSessionId,
                groupId = groupId,
                message = message,
                attachmentId = attachmentId,
                mentions = mentions,
                isPinned = isPinned,
                previewCourseIds = parseCoursePreviews(request).map { Id(it) },
                previewPathIds = parsePathPreviews(request).map { Id(it) },
            )
                .map { Response.Success(it) }
        }
    }

    private fun parseCoursePreviews(request: Request): List<String> = parseTrainingPreviews(
        request,
        "course/play"
    )

    private fun parsePathPreviews(request: Request): List<String>  = parseTrainingPreviews(
        request,
        "paths"
    )

    private fun parseTrainingPreviews(
        request: Request,
        trainingFragment: String
    ): List<String> = if (request.shouldParseTrainingPreviews) {
        // The regex needs a dot and word characters, then the fragment, then exactly 24 hex
        // digits, which it captures. For example, ".app/paths/" followed by 24 hex digits yields
        // those digits.
        val regex = Regex("\\.\\w+/$trainingFragment/([0-9a-fA-F]{24})")

        regex.findAll(request.message)
            .filter { it.groupValues.size == 2 }
            .map { it.groupValues[1] }
            .toList()
    } else {
        emptyList()
    }

    private fun logAmplitude(request: Request) {
        val target = request.collectionType.toPostMessageOrigin()
        val hasMentions = request.mentions.isNotEmpty()
        val hasAttachment = request.attachmentId != null
        analytics.onPostMessage(
            type = PostMessageType.MESSAGE,
            origin = target,
            withMention = hasMentions,
            withDocument = hasAttachment
        )
    }

}
