/*
 * Shows the list of sessions a user can choose from for one path, with loading, error and content
 * states. The activity reads the path id from its launch intent, starts the presenter with it, and
 * turns the presenter's ui model into Compose state for SessionSelectionView, which picks a view
 * by the model's subtype. Content is a pull-to-refresh list of session cards. Each card's button
 * label and colours come from the session's action, and a button click sends the session id back
 * to the presenter.
 */
package com.m360.android.path.ui.sessionselection.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.classroom.ui.view.session.ClassroomInSessionUiModel
import com.m360.android.classroom.ui.view.session.SessionCard
import com.m360.android.classroom.ui.view.session.SlotInSessionViewUiModel
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.compose.theme.toCompose
import com.m360.android.path.R
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.design.Colors
import com.m360.mobile.path.core.entity.PathSession
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.path.ui.sessionselection.SessionSelectionPresenter
import com.m360.mobile.path.ui.sessionselection.SessionSelectionUiModel
import com.m360.mobile.path.ui.sessionselection.SessionSelectionUiModel.Content.Session.Action
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SessionSelectionActivity : AppCompatActivity() {

    companion object {
        /**
         * The same key is written by createIntent and read by pathId, so launching through
         * createIntent is what makes pathId available.
         */
        private const val EXTRA_PATH_ID = "pathId"

        /**
         * The path id passed here is the value pathId returns, and so the id the presenter is
         * started and restarted with.
         */
        fun createIntent(context: Context, pathId: String) =
            Intent(context, SessionSelectionActivity::class.java).apply {
                putExtra(EXTRA_PATH_ID, pathId)
            }
    }

    /**
     * Computed on first access and then cached. LazyThreadSafetyMode.NONE does no locking, so this
     * must only be read from one thread, here the main thread. If the extra is absent, check
     * throws IllegalStateException with a message naming the key.
     */
    internal val pathId: String by lazy(LazyThreadSafetyMode.NONE) {
        check(intent.hasExtra(EXTRA_PATH_ID)) {
            "Extra $EXTRA_PATH_ID is required"
        }
        // getStringExtra returns null when the stored value is null or not a String, and the cast
        // to String then throws even though hasExtra passed.
        intent.getStringExtra(EXTRA_PATH_ID) as String
    }

    // The presenter lives in a ViewModel; its navigation events are forwarded to the navigator while bound.
    internal val presenter: SessionSelectionPresenter by presenterInViewModel(
        createPresenter = { scope -> get { parametersOf(scope) } },
        startPresenter = { start(pathId.toId()) },
        bind = { pathNavigation.collect(pathNavigator::navigate) },
    )

    /**
     * Resolved by Koin on first use with this activity as its parameter. That first use happens
     * when the presenter's bind step builds the navigate reference.
     */
    private val pathNavigator: PathNavigator by inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // collectAsState recomposes the view on each uiModel emission. onRestart calls start again
        // with the same path id and backs the error view's retry, while onRefresh backs
        // pull-to-refresh.
        setContent {
            M360Theme {
                SessionSelectionView(
                    state = presenter.uiModel.collectAsState(),
                    onBack = ::finish,
                    onRefresh = presenter::onRefresh,
                    onRestart = { presenter.start(pathId.toId()) },
                    onAction = { pathSessionId -> presenter.onAction(pathSessionId) },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }
}

/**
 * Receives State rather than a plain model so the value is read inside the Box content lambda,
 * where the current subtype is chosen.
 */
@Composable
fun SessionSelectionView(
    state: State<SessionSelectionUiModel>,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onRestart: () -> Unit,
    onAction: (Id<PathSession>) -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        topBar = {
            M360TopBar(
                title = stringResource(R.string.session_selection_title),
                onBack = onBack,
                modifier = Modifier.fillMaxWidth(),
            )
        },
        content = { paddingValues ->
            Box(
                modifier = modifier
                    .background(color = M360Theme.colors.backgroundApp)
                    .padding(paddingValues = paddingValues),
                contentAlignment = Alignment.Center,
            ) {
                // Each branch fills the whole area and is centred by the Box's contentAlignment.
                // The when expression must cover every subtype it matches on.
                when (val uiModel = state.value) {
                    is SessionSelectionUiModel.Loading -> {
                        LoadingView()
                    }

                    is SessionSelectionUiModel.Error -> {
                        // Retry goes through onRestart, so an error restarts the presenter instead
                        // of asking for a refresh.
                        ErrorPlaceholderView(
                            error = uiModel.errorUiModel,
                            onRetry = onRestart,
                        )
                    }

                    is SessionSelectionUiModel.Content -> {
                        ContentView(
                            content = uiModel,
                            onRefresh = onRefresh,
                            onAction = onAction,
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                }
            }
        },
    )
}

@Composable
private fun ContentView(
    content: SessionSelectionUiModel.Content,
    onRefresh: () -> Unit,
    onAction: (Id<PathSession>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The refreshing flag comes from the model and not from local state, so the indicator keeps
    // spinning for as long as the presenter reports isRefreshing. A pull past the threshold calls
    // onRefresh.
    val refreshState = rememberPullRefreshState(refreshing = content.isRefreshing, onRefresh = onRefresh)

    Box(
        modifier = modifier.pullRefresh(state = refreshState),
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Sessions that have already ended are not offered for selection
            val sessions = content.sessions.filter { !it.summary.hasEnded }
            // One card per session left after filtering. The three mapAction functions set the
            // button, and a click passes that session's id to onAction.
            items(sessions) { element ->
                SessionCard(
                    title = element.summary.title,
                    hasStarted = element.summary.hasStarted,
                    timeBeforeStartingText = element.summary.timeBeforeStartingText,
                    date = element.summary.date,
                    remainingSeats = element.remainingSeats,
                    buttonText = mapActionTitle(element),
                    buttonTextColor = mapActionTextColor(element),
                    buttonBackgroundColor = mapActionBackgroundColor(element),
                    onButtonClick = { onAction(element.id) },
                    classrooms = element.classrooms.map {
                        it.toUiModel()
                    },
                )
            }
        }

        // Declared after the list inside the same Box, so it draws on top of the cards, pinned to
        // the top centre.
        PullRefreshIndicator(
            refreshing = content.isRefreshing,
            state = refreshState,
            modifier = Modifier
                .align(alignment = Alignment.TopCenter)
        )
    }
}

@Composable
private fun SessionSelectionUiModel.Content.Session.Classroom.toUiModel(): ClassroomInSessionUiModel =
    ClassroomInSessionUiModel(
        title = title,
        slots = slots.map { slot -> slot.toUiModel() },
    )

/**
 * isAvailable drives two fields. An available slot gets the success colour and hasEnded false, and
 * an unavailable one gets the error colour and hasEnded true.
 */
@Composable
private fun SessionSelectionUiModel.Content.Session.Classroom.Slot.toUiModel(): SlotInSessionViewUiModel =
    SlotInSessionViewUiModel(
        color = if (isAvailable) M360Theme.colors.success else M360Theme.colors.error,
        date = date,
        time = time,
        address = address,
        hasEnded = !isAvailable,
    )

/**
 * EnrollmentRequest and PluginEnrollmentRequest share one label. Because this when is an
 * expression without else, every Action needs a branch here and in both colour functions.
 */
@Composable
internal fun mapActionTitle(session: SessionSelectionUiModel.Content.Session): String =
    when (session.action) {
        Action.Register -> stringResource(R.string.register)
        Action.EnrollmentRequest,
        Action.PluginEnrollmentRequest -> stringResource(R.string.registrationRequest)
        Action.FullSession -> stringResource(R.string.session_full)
    }

@Composable
internal fun mapActionTextColor(session: SessionSelectionUiModel.Content.Session): Color =
    when (session.action) {
        Action.Register -> M360Theme.colors.onButtonPrimary
        Action.EnrollmentRequest,
        Action.PluginEnrollmentRequest -> M360Theme.colors.onButtonSecondary

        // A full session takes its colours from the shared Colors palette through toCompose
        // instead of M360Theme.colors, so it does not follow the theme's button colours.
        Action.FullSession -> Colors.onBackgroundBairro.toCompose()
    }

@Composable
internal fun mapActionBackgroundColor(session: SessionSelectionUiModel.Content.Session): Color =
    when (session.action) {
        Action.Register -> M360Theme.colors.buttonPrimary
        Action.EnrollmentRequest,
        Action.PluginEnrollmentRequest -> M360Theme.colors.buttonSecondary

        // The background pairs with the text colour above, and both come from the same palette for
        // the FullSession state.
        Action.FullSession -> Colors.backgroundGallery.toCompose()
    }
