/*
 * Shows a screen for picking session slots within a path. The activity reads a path id and a path
 * session id from its launch intent, gets a presenter from Koin through presenterInViewModel, and
 * starts it with those ids. The presenter's uiModel is collected as Compose state and drawn by
 * SlotSelectionView as content, an error or a loading view. User actions go back as callbacks:
 * done, refresh and restart go to the presenter, back closes the activity, and location taps go to
 * LocationNavigator. The presenter's pathNavigation events are passed to PathNavigator. Build
 * launch intents with createIntent so both extras are set.
 */
package com.m360.android.classroom.ui.slotselection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import com.m360.android.classroom.R
import com.m360.android.classroom.ui.view.ClassroomView
import com.m360.android.classroom.ui.view.session.SessionCard
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.M360TopBar
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extra
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.classroom.navigation.LocationNavigation
import com.m360.mobile.classroom.navigation.LocationNavigator
import com.m360.mobile.classroom.ui.slotselection.SlotSelectionPresenter
import com.m360.mobile.classroom.ui.slotselection.SlotSelectionUiModel
import com.m360.mobile.path.navigation.PathNavigator
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SlotSelectionActivity : AppCompatActivity() {

    /**
     * Read through the extra delegate under the same keys that createIntent writes, so both ids
     * must be supplied by the caller.
     */
    internal val pathId: String by extra(EXTRA_PATH_ID)
    internal val pathSessionId: String by extra(EXTRA_PATH_SESSION_ID)
    /**
     * Koin resolves the presenter with the scope given by presenterInViewModel as its parameter.
     * startPresenter passes both intent ids to start, and bind forwards each pathNavigation
     * emission to pathNavigator.navigate.
     */
    internal val presenter: SlotSelectionPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoinScope().get<SlotSelectionPresenter> { parametersOf(scope) } },
        startPresenter = { start(pathId, pathSessionId) },
        bind = {
            pathNavigation.collect(pathNavigator::navigate)
        },
    )
    /**
     * Both navigators receive this activity as their Koin parameter.
     */
    private val pathNavigator: PathNavigator by inject { parametersOf(this@SlotSelectionActivity) }
    internal val locationNavigator: LocationNavigator by inject { parametersOf(this@SlotSelectionActivity) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restart calls start again with the same two ids, while back only calls finish and never
        // reaches the presenter.
        setContent {
            M360Theme {
                SlotSelectionView(
                    state = presenter.uiModel.collectAsState(),
                    onDone = { presenter.onDone() },
                    onBack = ::finish,
                    onRefresh = presenter::onRefresh,
                    onRestart = { presenter.start(pathId, pathSessionId) },
                    onLocation = locationNavigator::navigate,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
    }

    companion object {

        private const val EXTRA_PATH_ID = "pathId"
        private const val EXTRA_PATH_SESSION_ID = "pathSessionId"

        /**
         * Puts both ids under the private extra keys, keeping the key names private to this class.
         */
        fun createIntent(context: Context, pathId: String, pathSessionId: String): Intent {
            return Intent(context, SlotSelectionActivity::class.java).apply {
                putExtra(EXTRA_PATH_ID, pathId)
                putExtra(EXTRA_PATH_SESSION_ID, pathSessionId)
            }
        }
    }
}

@Composable
fun SlotSelectionView(
    state: State<SlotSelectionUiModel>,
    onDone: () -> Unit,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onRestart: () -> Unit,
    onLocation: (LocationNavigation) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The top bar stays in place for every ui model state, so back remains available during
    // loading and on errors.
    Scaffold(
        topBar = {
            M360TopBar(
                title = stringResource(id = R.string.title_slot_selection),
                onBack = onBack,
                modifier = Modifier.fillMaxWidth(),
            )
        },
    ) { innerPadding ->
        Box(
            modifier = modifier
                .background(M360Theme.colors.backgroundApp)
                .padding(innerPadding),
            contentAlignment = Alignment.Center,
        ) {
            // The when is exhaustive over Content, Error and Loading, so a new
            // SlotSelectionUiModel subtype will not compile until it gets a branch here.
            when (val content = state.value) {
                is SlotSelectionUiModel.Content -> {
                    ContentView(
                        content = content,
                        onDone = onDone,
                        onRefresh = onRefresh,
                        onLocation = onLocation,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                is SlotSelectionUiModel.Error -> {
                    // Retry is wired to onRestart, which reruns start with the intent ids, rather
                    // than to onRefresh.
                    ErrorPlaceholderView(
                        error = content.error,
                        onRetry = onRestart,
                    )
                }
                is SlotSelectionUiModel.Loading -> LoadingView()
            }
        }
    }
}

@Composable
internal fun ContentView(
    content: SlotSelectionUiModel.Content,
    onDone: () -> Unit,
    onRefresh: () -> Unit,
    onLocation: (LocationNavigation) -> Unit,
    modifier: Modifier = Modifier,
) {
    // BottomCenter places the done button, drawn second, over the bottom of the full-size list.
    Box(modifier = modifier, contentAlignment = Alignment.BottomCenter) {
        SessionWithClassroomsView(content = content, onRefresh = onRefresh, onLocation = onLocation, modifier = Modifier.fillMaxSize())

        // The done button is only composed while the presenter marks it visible.
        if (content.isDoneVisible) {
            DoneButton(onDone = onDone)
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun SessionWithClassroomsView(
    content: SlotSelectionUiModel.Content,
    onRefresh: () -> Unit,
    onLocation: (LocationNavigation) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The refreshing flag comes only from content.isRefreshing, so the spinner stays until the
    // presenter sends a model with it false. A pull calls onRefresh.
    val pullRefreshState = rememberPullRefreshState(refreshing = content.isRefreshing, onRefresh = onRefresh)

    Box(
        modifier = modifier.pullRefresh(state = pullRefreshState),
        contentAlignment = Alignment.TopStart,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The session card is always the first list item and sits above the classrooms. Its
            // last argument is passed as null by position.
            item {
                SessionCard(
                    title = content.session.title,
                    hasStarted = content.session.hasStarted,
                    timeBeforeStartingText = content.session.timeBeforeStartingText,
                    date = content.session.date,
                    null,
                )
            }

            // With three classrooms the list has four items: the session card, then one
            // ClassroomView per classroom. Keys come from each classroom's raw id, so item state
            // follows a classroom when the list changes, and duplicate ids would make LazyColumn
            // throw. currentSlotId is null, so no slot is marked as current.
            items(
                count = content.classrooms.size,
                key = { i -> content.classrooms[i].id.raw },
                itemContent = { i ->
                    val classroomSection = content.classrooms[i]
                    ClassroomView(
                        title = classroomSection.classroomTitle,
                        slots = classroomSection.slots,
                        currentSlotId = null,
                        noSlotText = stringResource(id = R.string.classroom_slot_status_no_slot),
                        onLocation = onLocation,
                    )
                },
            )
        }

        // The indicator is declared after the list so it draws above it, centred at the top of the
        // Box.
        PullRefreshIndicator(
            refreshing = content.isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
        )
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun DoneButton(onDone: () -> Unit) {
    // The column wraps the button and a trailing spacer, so both move together in the BottomCenter
    // parent.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        M360Button(
            onClick = onDone,
            text = stringResource(R.string.slot_selection_done),
            style = M360ButtonStyle.Primary,
            // Exposes the test tag as a resource id for UI tests
            modifier = Modifier.semantics {
                testTagsAsResourceId = true
                // UI tests that look up the button by resource id depend on this exact tag string.
                testTag = "doneButton"
            },
        )
        // The spacer leaves 16dp between the button and the bottom edge of the screen.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
