/*
 * Implements the feed's routing callbacks by building intents for the target screens and launching
 * them through the delegate, which also supplies the Context and shows dialogs. Courses go through
 * the injected CourseNavigator as free courses, and media go through MediaPreviewStarter. The
 * forum is the only route started for a result, using request code 664. The host must forward
 * onActivityResult here so that handleForumResult can push the updated comment count back to the
 * delegate.
 */
package com.m360.android.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.m360.android.feed.ui.FeedFlowController
import com.m360.android.feed.ui.navigation.FeedFlowControllerDelegate
import com.m360.android.forum.ui.forum.view.NewsFeedForumActivity
import com.m360.android.media.ui.navigator.MediaPreviewStarter
import com.m360.android.mygroups.ui.group.GroupActivity
import com.m360.android.path.ui.description.view.PathDescriptionActivity
import com.m360.android.player.elementviewer.ui.view.ElementViewerActivity
import com.m360.android.player.reactions.summary.ui.view.ReactionSummaryDialogFragment
import com.m360.android.ui.user.list.view.UserListActivity
import com.m360.android.ui.userprofile.view.UserProfileActivity
import com.m360.mobile.course.core.entity.Course
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.forum.core.entity.PostCollectionType
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.getRaws

class FeedFlowControllerImpl(
    private val delegate: FeedFlowControllerDelegate,
    private val mediaPreviewerStarter: MediaPreviewStarter,
    private val courseNavigator: CourseNavigator
) : FeedFlowController {

    override fun routeToCourse(courseId: Id<Course>) {
        // The typed id is unwrapped to its raw string because CourseNavigation carries plain
        // strings.
        courseNavigator.navigate(CourseNavigation.FreeCourse(courseId.raw))
    }

    override fun routeToPath(pathId: Id<Path>) {
        delegate.startActivity(
            PathDescriptionActivity.createIntent(
                delegate.requireContext(),
                pathId.raw
            )
        )
    }

    override fun routeToUser(userId: Id<User>) {
        delegate.startActivity(
            UserProfileActivity.createIntent(
                delegate.requireContext(),
                userId.raw
            )
        )
    }

    override fun routeToGroup(groupId: String) {
        delegate.startActivity(
            GroupActivity.createIntent(
                delegate.requireContext(),
                groupId
            )
        )
    }

    override fun routeToMedia(media: Media) {
        // Media preview is delegated entirely to the starter, which receives the delegate's
        // context.
        mediaPreviewerStarter.startPreview(delegate.requireContext(), media)
    }

    override fun routeToCourseElement(
        elementId: Id<CourseElement>,
        courseElementType: CourseElement.Type,
        courseId: Id<Course>
    ) {
        // The context is fetched once and passed to the intent factory.
        val context = delegate.requireContext()
        delegate.startActivity(
            ElementViewerActivity.createIntent(
                context,
                courseId.raw,
                elementId.raw,
                courseElementType
            )
        )
    }

    override fun routeToForum(
        elementId: String,
        type: PostCollectionType,
        highlightedPostId: String,
        isReplyMode: Boolean
    ) {
        // Request code 664 must match the value checked in onActivityResult, or the forum result
        // is never handled.
        delegate.startActivityForResult(
            NewsFeedForumActivity.newIntent(
                delegate.requireContext(),
                highlightedPostId,
                isReplyMode
            ),
            664
        )

    }

    /**
     * Only RESULT_OK with a non-null parsed result updates the feed item's comment count. A
     * cancelled result, or a null from getResult, leaves the counts unchanged.
     */
    private fun handleForumResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            NewsFeedForumActivity.getResult(data)?.let { result ->
                delegate.onFeedItemCommentCountUpdate(result.feedItemId, result.commentCount)
            }
        }
    }

    override fun routeToReactionsList(
        elementId: Id<CourseElement>,
        courseElementType: CourseElement.Type
    ) {
        // The reaction summary opens as a dialog fragment through the delegate rather than as an
        // activity.
        val dialog = ReactionSummaryDialogFragment.newInstance(courseElementType, elementId)

        delegate.showDialogFragment(dialog)
    }

    override fun routeToUserList(title: String, subtitle: String, userIds: List<Id<User>>) {
        // getRaws unwraps the typed user ids into raw strings for the intent.
        val intent = UserListActivity.createIntent(delegate.requireContext(), title, subtitle, userIds.getRaws())
        delegate.startActivity(intent)
    }

    override fun routeToExternalWebsite(url: String) {
        // This implicit ACTION_VIEW intent leaves the choice of app to the system, based on the
        // parsed URI.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }
        delegate.startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes other than 664 are ignored.
        when (requestCode) {
            664 -> handleForumResult(resultCode, data)
        }
    }
}
