/*
 * Renders the social strip under a course element: a row of reaction counters, then the forum's
 * newest posts, each with a like, and a link to the forum. Two presenters, each started with the
 * element's id, type and course, supply their ui models as state. The forum presenter also
 * forwards its navigation to the forum highlights navigator. Each block is drawn only while its
 * model is content, and the highlights are fetched again each time the screen comes back to the
 * foreground.
 */
package com.m360.android.player.courseelements.ui

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.player.R
import com.m360.android.player.forumhighlights.navigation.ForumHighlightsNavigator
import com.m360.android.player.utils.highlightsParams
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseplayer.core.interactor.GetForumHighlightsInteractor
import com.m360.mobile.player.forumhighlights.ui.ForumHighlightsPresenter
import com.m360.mobile.player.forumhighlights.ui.ForumHighlightsUiModel
import com.m360.mobile.player.reactions.bar.ui.ReactionsBarUiModel
import com.m360.mobile.player.reactions.bar.ui.presenter.ReactionsBarPresenter
import com.m360.mobile.util.ui.Strings
import org.koin.core.parameter.parametersOf

/** Under an element: its reactions, a tap gives or takes one back, then its forum's newest posts, to like, and the way to the forum. */
@Composable
internal fun ElementSocial(args: CourseElementFragmentArgs) {
    // The composition's context must be the activity itself, since the forum navigator is built
    // from it.
    val activity = LocalContext.current as Activity
    // Only player mode carries the social flag; every other mode counts as enabled.
    val byAttempt = (args.mode as? CourseElementContract.Mode.Player)?.isSocialActionsEnabled ?: true
    val reactions = presenterInViewModel<ReactionsBarPresenter>(
        createPresenter = { scope -> get { parametersOf(scope, args.isOffline) } },
        startPresenter = { start(args.elementId, args.elementType, args.courseId, byAttempt) },
    )
    val highlights = presenterInViewModel<ForumHighlightsPresenter>(
        createPresenter = { scope -> get { parametersOf(scope, args.isOffline) } },
        startPresenter = { start(GetForumHighlightsInteractor.Request(args.elementId, args.elementType, args.courseId.raw, byAttempt)) },
        bindings = listOf({ navigation.collect { ForumHighlightsNavigator(activity, activity.highlightsParams).navigate(it) } }),
    )
    // Counts ON_START events across recompositions; remember keeps it until this leaves the
    // composition.
    var starts by remember { mutableIntStateOf(0) }
    // The first start is skipped because the presenter has just loaded. With starts at 0 the test
    // fails and the count becomes 1; a later start sees 1 and refreshes, for instance after the
    // learner returns from the forum.
    LifecycleEventEffect(Lifecycle.Event.ON_START) { if (starts++ > 0) highlights.refresh() }
    val reactionsModel by reactions.uiModel.collectAsState()
    val highlightsModel by highlights.uiModel.collectAsState()
    (reactionsModel as? ReactionsBarUiModel.Content)?.let { content ->
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each counter shows a label and its count. It reacts to taps only when highlighted,
            // and the selected one takes the brand colour.
            content.model.reactions.forEach {
                Text(
                    "${Strings[it.reactionType.textId]} ${it.reactionsCount}",
                    Modifier.clickable(enabled = it.isHighlighted) { reactions.onReactionClick(it.reactionType) },
                    color = if (it.isSelected) M360Theme.colors.foregroundBrandDefault else M360Theme.colors.foregroundNeutralDefault,
                )
            }
        }
    }
    (highlightsModel as? ForumHighlightsUiModel.Content)?.let { content ->
        content.highlights.forEachIndexed { index, post ->
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(post.authorName, fontWeight = FontWeight.Bold)
                Text(post.message)
                // Likes are addressed by the post's position in the list, so the index must match
                // the presenter's order.
                Text("♥ ${post.likeCount}", Modifier.clickable { highlights.onLikeClick(index) }, fontWeight = if (post.liked) FontWeight.Bold else null)
            }
        }
        // The forum link is drawn only with content, after the posts.
        Text(stringResource(R.string.forum_highlights_open), Modifier.clickable { highlights.onShowComments() }, color = M360Theme.colors.foregroundBrandDefault)
    }
}
