/*
 * Shows the discover catalog for an optional group. The hosting Activity is found from the
 * composition's context, and four navigators are injected with it. A DiscoverPresenter kept in a
 * view model sends its navigation events to those navigators and feeds its UI model to
 * DiscoverView. ShowAlerts lays a banner over the bottom of the content, driven by the presenter's
 * alert flow.
 */
package com.m360.android.catalog.ui.discover

import android.app.Activity
import android.content.ContextWrapper
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.design.compose.Banner
import com.m360.android.design.compose.BannerStyle
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.catalog.ui.presenter.DiscoverPresenter
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.deeplink.navigation.ExternalNavigator
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.search.navigation.SearchNavigator
import com.m360.mobile.util.Id
import com.m360.mobile.util.navigation.collect
import com.m360.mobile.util.ui.Strings
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/** activity-compose 1.9.3 has no LocalActivity: the activity the composition's context wraps. */
private object LocalActivity {
    /**
     * Walks the chain of base contexts, unwrapping each ContextWrapper, and returns the first
     * Activity found. The sequence ends when a context is not a wrapper, so the result is null if
     * no Activity is reached.
     */
    val current: Activity?
        @Composable get() = generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }
            .firstNotNullOfOrNull { it as? Activity }
}

@Composable
public fun DiscoverScreen(
    id: Id<Group>?,
    onRedirectToHomeGroup: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier,
    ) {
        // Can be null when no Activity wraps the context. Each navigator below receives this value
        // as its Koin parameter.
        val activity = LocalActivity.current
        val courseNavigator: CourseNavigator = koinInject { parametersOf(activity) }
        val pathNavigator: PathNavigator = koinInject { parametersOf(activity) }
        val searchNavigator: SearchNavigator = koinInject { parametersOf(activity) }
        val externalNavigator: ExternalNavigator = koinInject { parametersOf(activity) }

        // The first lambda gets the presenter from Koin with the given scope. The second calls
        // start(id, true) on it. Each list entry collects the presenter's navigation into one of
        // the four navigators.
        val presenter = presenterInViewModel<DiscoverPresenter>(
            { scope -> get { parametersOf(scope) } },
            { start(id, true) },
            listOf(
                { navigation.collect(courseNavigator) },
                { navigation.collect(pathNavigator) },
                { navigation.collect(externalNavigator) },
                { navigation.collect(searchNavigator) },
            ),
        )
        // Lifecycle-aware collection, so the UI model is only gathered while the lifecycle is at
        // least started.
        val uiModel by presenter.uiModel.collectAsStateWithLifecycle()

        // Keyed on id, so this runs on first composition and again each time the group id changes,
        // cancelling any load still running for the old id.
        LaunchedEffect(id) {
            presenter.loadWithGroupId(id)
        }

        // DiscoverView fills the box, and ShowAlerts is drawn after it, so the banner sits on top
        // of the content at the bottom centre.
        Box(
            contentAlignment = Alignment.BottomCenter,
        ) {
            DiscoverView(
                uiModel,
                presenter::onSearchSelected,
                presenter::onTrainingClick,
                presenter::onCarouselNavigation,
                presenter::onSeeAllClick,
                onRedirectToHomeGroup,
                presenter::onRefresh,
                modifier.fillMaxSize(),
            )
            ShowAlerts(
                presenter,
                Modifier.fillMaxWidth().padding(16.dp),
            )
        }
    }
}

@Composable
private fun ShowAlerts(
    presenter: DiscoverPresenter,
    modifier: Modifier = Modifier,
) {
    // Local copy of the latest alert; the banner's visibility and text are read from it.
    var alert by remember { mutableStateOf(DiscoverPresenter.Alert(alert = "")) }

    val clipboardManager = LocalClipboardManager.current
    // Each emitted alert replaces the current one. The collector restarts only if the presenter's
    // alert flow instance changes.
    LaunchedEffect(presenter.alert, EmptyCoroutineContext) { coroutineScope { presenter.alert.collect { alert = it } } }

    AnimatedVisibility(
        visible = alert.alert.isNotEmpty(),
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
    ) {
        // The copy action appears only when the alert carries a url. Clicking it puts that url on
        // the clipboard.
        Banner(
            alert.alert,
            style = BannerStyle.informal(),
            actionText = if (alert.url != null) Strings["copy_link_action"] else null,
            onActionClick = {
                alert.url?.let { clipboardManager.setText(AnnotatedString(it)) }
            },
        )
        // Dismisses the banner once it has been shown for a while
        LaunchedEffect(alert) {
            // Keyed on the alert, so a new alert that is not equal to the shown one cancels this
            // wait and starts a fresh five-second timer.
            delay(5.seconds)
            alert = DiscoverPresenter.Alert(alert = "")
        }
    }
}
