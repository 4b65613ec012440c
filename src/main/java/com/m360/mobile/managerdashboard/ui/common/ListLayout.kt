/*
 * Wraps list content in a pull-to-refresh box that cross-fades between model states. Pulling sets
 * a local refreshing flag and calls onRefresh. The flag is cleared only when a new model arrives,
 * so the caller signals completion by passing a different model. AnimatedContent keys on the
 * model's class, so only a change of model type fades, while a new model of the same type
 * recomposes in place.
 */
package com.m360.mobile.managerdashboard.ui.common

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.theme.M360Theme

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun <Model : Any> ListLayout(
    onRefresh: () -> Unit,
    model: Model,
    modifier: Modifier = Modifier,
    content: @Composable (Model) -> Unit,
) {
    // This composable owns the flag, not the caller; it survives recomposition but resets to false
    // if the layout leaves composition.
    var refreshing by remember { mutableStateOf(false) }
    val pullRefreshState = rememberPullRefreshState(
        refreshing = refreshing,
        onRefresh = {
            refreshing = true
            onRefresh()
        },
    )

    // A new model means the refresh has completed.
    LaunchedEffect(model) {
        // Keys are compared by equality, so a refreshed model equal to the previous one leaves the
        // indicator spinning; the first composition also runs this, which is harmless since the
        // flag starts false.
        refreshing = false
    }

    // pullRefresh is on the outer box so the gesture works over whichever content state is
    // showing.
    Box(
        modifier = modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart,
    ) {
        AnimatedContent(
            targetState = model,
            modifier = Modifier
                .fillMaxSize()
                .background(M360Theme.colors.backgroundSurfaceSubtle),
            transitionSpec = { fadeIn().togetherWith(exit = fadeOut()) },
            label = "ListLayoutContentAnimation",
            contentKey = { it::class },
            content = { content(it) },
        )

        // The indicator is declared after the content so it draws above it, centred at the top.
        PullRefreshIndicator(
            modifier = Modifier.align(alignment = Alignment.TopCenter),
            refreshing = refreshing,
            state = pullRefreshState,
        )
    }
}
