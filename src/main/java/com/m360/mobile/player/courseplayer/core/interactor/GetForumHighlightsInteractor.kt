/*
 * Loads the newest forum posts of a course element for the player, together with the current
 * account user and the post authors. getHighlights returns Disabled before any repository call
 * when offline or when the social helper rejects the course, element type and attempt mode.
 * Otherwise it fetches the account user, the forum and then its authors, stopping at the first
 * error. Errors become a reported M360Error wrapped in Failure.
 */
package com.m360.mobile.player.courseplayer.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.forum.core.boundary.ForumRepository
import com.m360.mobile.forum.core.entity.Post
import com.m360.mobile.forum.core.entity.toPostCollectionType
import com.m360.mobile.player.courseplayer.core.interactor.helper.PlayerSocialVisibilityHelper
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.combine
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.error.report
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.toId

internal class GetForumHighlightsInteractor(
    private val accountRepository: AccountRepository,
    private val forumRepository: ForumRepository,
    private val userRepository: UserRepository,
    private val socialHelper: PlayerSocialVisibilityHelper,
    private val isOffline: Boolean,
) {
    /**
     * Disabled carries no data because nothing was loaded; Success authors cover the whole forum,
     * not only the highlighted posts.
     */
    sealed class Response {
        object Disabled : Response()
        data class Success(
            val accountUser: AccountUser,
            val posts: List<Post>,
            val authors: Map<Id<User>, User>,
        ) : Response()

        data class Failure(val error: M360Error) : Response()
    }

    data class Request(
        val elementId: Id<CourseElement>,
        val elementType: CourseElement.Type,
        val courseId: String,
        val isSocialEnabledByAttemptMode: Boolean,
    )

    /**
     * Each getOrElse returns from getHighlights itself, so the repository calls after a failed one
     * never run.
     */
    @Suppress("ReturnCount")
    suspend fun getHighlights(request: Request): Response {
        if (isOffline) {
            return Response.Disabled
        }

        if (!isSocialEnabled(request)) {
            return Response.Disabled
        }

        val accountUser = accountRepository.getAccountUser().getOrElse { return failure(it) }
        val forum = forumRepository.getForum(request.elementId.raw, request.elementType.toPostCollectionType(), null)
            .getOrElse { return failure(it) }

        /**
         * Authors come from the forum before takeHighlights trims it, so the map can include users
         * whose posts are not shown.
         */
        val authorIds = forum.getAllAuthors()
        val authors = userRepository.getUsers(authorIds)
            .combine()
            .getOrElse { return failure(it) }

        val highlights = takeHighlights(forum.posts)

        return Response.Success(accountUser, highlights, authors)
    }

    /**
     * The request's course id string is converted to a typed id here, and the attempt-mode flag is
     * passed on so the helper makes the final decision.
     */
    private suspend fun isSocialEnabled(request: Request): Boolean {
        return socialHelper.isSocialActionsEnabled(
            courseId = request.courseId.toId(),
            elementType = request.elementType,
            isSocialEnabledByAttemptMode = request.isSocialEnabledByAttemptMode,
        )
    }

    // Newest non-archived posts first, limited to HIGHLIGHTS_COUNT
    private fun takeHighlights(posts: List<Post>): List<Post> = posts
        .sortedByDescending { it.postDate }
        .filter { it.archiveDate == null }
        .take(HIGHLIGHTS_COUNT)

    /**
     * Every failed step passes through here, so each error is reported exactly once before being
     * returned.
     */
    private fun failure(throwable: Throwable): Response.Failure {
        val error = throwable.toM360Error()
        error.report()
        return Response.Failure(error)
    }

    companion object {
        /**
         * Upper bound on returned posts; fewer are returned when the forum has fewer non-archived
         * posts.
         */
        private const val HIGHLIGHTS_COUNT = 3
    }
}
