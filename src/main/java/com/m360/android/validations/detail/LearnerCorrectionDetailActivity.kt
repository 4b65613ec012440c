/*
 * Shows a learner's correction detail screen. The activity reads a required correction id from its
 * launch intent and gets a presenter kept in a view model. It renders a Compose page that follows
 * the presenter's ui model state. The presenter's navigation events are collected and sent to the
 * player-retry or forum navigator. The page puts a collapsing top bar over a body that switches
 * between content, error and loading views.
 */
package com.m360.android.validations.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.M360CollapsingTopBar
import com.m360.android.design.compose.TopBarScrollBehavior
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.forum.navigation.ForumNavigation
import com.m360.mobile.forum.navigation.ForumNavigator
import com.m360.mobile.player.navigation.PlayerRetryNavigation
import com.m360.mobile.player.navigation.PlayerRetryNavigator
import com.m360.mobile.util.log.report
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.validations.ui.correction.CorrectionDetailUiModel
import com.m360.mobile.validations.ui.correction.LearnerCorrectionDetailPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class LearnerCorrectionDetailActivity : AppCompatActivity() {

    /**
     * Read lazily on first use. check throws IllegalStateException when the extra is absent, and
     * the cast fails when the extra is present but null or not a string. An activity started
     * without createIntent therefore fails the first time onResume or a retry reads the id.
     */
    private val correctionId by lazy(LazyThreadSafetyMode.NONE) {
        check(intent.hasExtra(ELEMENT_ID)) { "Extra $ELEMENT_ID is required" }
        intent.getStringExtra(ELEMENT_ID) as String
    }

    /**
     * startPresenter is empty, so loading begins in onResume rather than at creation. bind
     * collects the presenter's navigation events into navigate.
     */
    internal val presenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get<LearnerCorrectionDetailPresenter> { parametersOf(scope) } },
        startPresenter = { },
        bind = { navigation.collect(::navigate) },
    )

    /**
     * Both navigators get this activity as their injection parameter.
     */
    private val playerRetryNavigator: PlayerRetryNavigator by inject { parametersOf(this) }
    private val forumNavigator: ForumNavigator by inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            M360Theme {
                val state = presenter.uiModel.collectAsState()
                // The error view's retry restarts loading with start(correctionId, true), while
                // the retry button in the content view calls presenter.retry.
                LearnerCorrectionDetailPage(state, { presenter.start(correctionId, true) }, ::finish, { presenter.retry(correctionId) }, presenter::onForumClick, presenter::onPageChange)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the correction reloads when the user comes back from the player
        // or the forum.
        presenter.start(correctionId, true)
    }

    /**
     * An unknown navigation type is reported instead of thrown, and the screen stays open.
     */
    private fun navigate(navigation: Navigation) {
        when (navigation) {
            is PlayerRetryNavigation -> playerRetryNavigator.navigate(navigation)
            is ForumNavigation -> forumNavigator.navigate(navigation)
            else -> report(IllegalArgumentException("Navigation $navigation is not handled"))
        }
    }

    companion object {
        private const val ELEMENT_ID = "element_id"

        /**
         * The wrongAttemptId argument is stored under ELEMENT_ID, which correctionId reads back.
         */
        fun createIntent(context: Context, wrongAttemptId: String) =
            Intent(context, LearnerCorrectionDetailActivity::class.java)
                .putExtra(ELEMENT_ID, wrongAttemptId)
    }
}

@Composable
internal fun LearnerCorrectionDetailPage(
    state: State<CorrectionDetailUiModel>,
    onRetry: () -> Unit,
    onBack: () -> Unit,
    onRetryClicked: () -> Unit,
    onForumClick: () -> Unit,
    onPageChange: (Int) -> Unit,
) {
    // Given to the top bar behavior as its scroll provider.
    val scrollState = rememberScrollState()
    val expandedHeight = 164.dp
    val collapsedHeight = 56.dp
    // The heights are converted to pixels at the current density. For example, at density 2 the
    // bar collapses from 328 px to 112 px.
    val scrollBehavior = TopBarScrollBehavior.create(
        collapsedHeightPx = with(LocalDensity.current) { collapsedHeight.toPx() },
        expandedHeightPx = with(LocalDensity.current) { expandedHeight.toPx() },
        scrollProvider = scrollState,
    )

    // nestedScroll passes the body's scroll deltas to the behavior, and that drives the bar
    // between its expanded and collapsed heights.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            M360Theme(true) {
                M360CollapsingTopBar(
                    scrollBehavior = scrollBehavior.state,
                    modifier = Modifier.fillMaxWidth(),
                    onBack = onBack,
                    content = { TopBarContent(state = state, scrollBehavior = scrollBehavior.state) },
                )
            }
        },
        content = { paddingValues ->
            when (val correctionState = state.value) {
                is CorrectionDetailUiModel.Content -> {
                    // Content receives the Scaffold padding so it is not drawn under the top bar.
                    DetailContent(
                        model = correctionState,
                        modifier = Modifier.padding(paddingValues),
                        onRetry = onRetryClicked,
                        onAction = { onForumClick() },
                        onPageChange = onPageChange,
                    )
                }

                is CorrectionDetailUiModel.Error -> {
                    // Retrying from the error view calls onRetry, which is the full restart.
                    DetailError(
                        uiModel = correctionState,
                        onRetry = onRetry,
                        modifier = Modifier.padding(paddingValues),
                    )
                }

                // Loading is matched by identity, not with is, because it is used as a single
                // value.
                CorrectionDetailUiModel.Loading -> {
                    DetailLoading(
                        modifier = Modifier.padding(paddingValues),
                    )
                }
            }
        },
    )
}
