/*
 * Renders the validation queue screen in Compose and hosts it in an activity. ValidationsActivity
 * gets a ValidationsPresenter, turns its uiModel into Compose state and passes it to
 * ValidationsPage, with presenter methods as the callbacks, so user actions reach the presenter
 * only through those lambdas. ValidationsPage draws a top bar and hands the model to
 * ValidationsMainView, which shows a spinner, an error placeholder, or a tab selector plus the
 * list for the active tab. The presenter's navigation events go to ValidationsNavigator, and the
 * filter icon starts the filter screen for a result.
 */
package com.m360.android.validations.list

import com.m360.android.validations.filter.list.ValidationFilterListActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.validations.navigation.ValidationsNavigator
import com.m360.mobile.validations.ui.list.ValidationsPresenter
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.m360.android.design.R
import com.m360.android.design.compose.Selector
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.placeholder.PlaceholderView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.TopBar
import com.m360.android.validations.R as ValidationsR
import com.m360.android.validations.common.BackButton
import com.m360.android.design.compose.iconButtonModifier
import com.m360.mobile.validations.ui.list.Tab
import com.m360.mobile.validations.ui.list.ValidationTabUiModel
import com.m360.mobile.validations.ui.list.ValidationsUiModel

/**
 * Stateless page: every change it shows comes from a new uiModel, and every interaction is
 * reported through one of the callbacks.
 */
@Composable
fun ValidationsPage(
    uiModel: ValidationsUiModel,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onSelected: (String) -> Unit,
    onTabSelected: (Tab) -> Unit,
    onBack: () -> Unit,
    onFilterClicked: () -> Unit
) {
    // Remembered here, above the model switch, so one scroll state outlives Loading or Error
    // phases and is shared by both tabs.
    val listState = rememberLazyListState()
    Scaffold(
        topBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The divider below sits inside the same top-bar column, so it stays fixed while
                // the content scrolls.
                ValidationTopBar(onBack, onFilterClicked)

                Divider(
                    color = M360Theme.colors.divider,
                    thickness = 1.dp,
                )
            }
        },
        backgroundColor = M360Theme.colors.backgroundWhite
    ) { paddingValues ->
        ValidationsMainView(uiModel, listState, onRefresh, onRetry, onSelected, onTabSelected, Modifier.padding(paddingValues))
    }
}

/**
 * Picks the view for the page-level state; the Box centres the spinner and error placeholder,
 * while content fills the whole area.
 */
@Composable
private fun ValidationsMainView(
    model: ValidationsUiModel,
    state: LazyListState,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onSelected: (String) -> Unit,
    onTabSelected: (Tab) -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Loading and Reloading both show only the spinner, so tabs and list disappear during a
        // reload; Error shows a placeholder whose retry calls onRetry.
        when (model) {
            is ValidationsUiModel.Content -> {
                Column(Modifier
                    .fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // Fixed 24dp gap between the top bar and the tab selector.
                    Spacer(modifier = Modifier.height(24.dp))
                    Tabs(model, onTabSelected)
                    ValidationsContentView(state, model, onRefresh, onSelected)
                }
            }
            is ValidationsUiModel.Error -> {
                ErrorPlaceholderView(error = model.error, onRetry = onRetry)
            }
            ValidationsUiModel.Loading, ValidationsUiModel.Reloading -> {
                LoadingView()
            }
        }
    }
}

/**
 * Shows the list or the empty view for whichever tab the model marks as active.
 */
@Composable
private fun ValidationsContentView(
    state: LazyListState,
    content: ValidationsUiModel.Content,
    onRefresh: () -> Unit,
    onSelected: (String) -> Unit
) {
    // Only the active tab's model is shown: with activeTab DONE and done Empty, the empty view
    // appears even if pending has questions.
    val activeTabModel: ValidationTabUiModel = when(content.activeTab) {
        Tab.PENDING -> content.pending
        Tab.DONE -> content.done
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        when (activeTabModel) {
            is ValidationTabUiModel.Content -> {
                // The refreshing flag comes from the whole page model, not from the tab, so it
                // applies to whichever tab is visible.
                OpenQuestionsListView(content.isRefreshing, activeTabModel.questions, onRefresh, onSelected, state)
            }
            ValidationTabUiModel.Empty -> {
                // The empty view's button calls onRefresh, not onRetry, and is centred by aligning
                // it inside the TopStart Box.
                EmptyView(Modifier.align(Alignment.Center), onClickRetry = onRefresh)
            }
        }
    }
}

@Composable
private fun EmptyView(modifier: Modifier = Modifier, onClickRetry: () -> Unit) {
    // Positional arguments: subtitle text, null, icon, modifier, button text, then the click
    // handler.
    PlaceholderView(
        stringResource(ValidationsR.string.empty_validations_subtitle),
        null,
        R.drawable.ic_magnifying_glass,
        modifier,
        stringResource(ValidationsR.string.empty_validations_button),
        onRetry = onClickRetry
    )
}

/**
 * Back button on the leading side, filter icon on the trailing side.
 */
@Composable
private fun ValidationTopBar(onBack: () -> Unit, onFilterClicked: () -> Unit) {
    // statusBarsPadding keeps the bar below the system status bar.
    TopBar(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        title = { Text(text = "") },
        leading = { BackButton(onBack) },
        trailing = {
            Icon(
                painter = painterResource(id = ValidationsR.drawable.ic_sliders),
                contentDescription = stringResource(id = ValidationsR.string.filters_title),
                modifier = onFilterClicked.iconButtonModifier("filtersButton")
            )
        }
    )
}

/**
 * Two-way selector mapping PENDING to the left option and DONE to the right.
 */
@Composable
private fun Tabs(content: ValidationsUiModel.Content, onTabSelected: (Tab) -> Unit) {
    val activeTab = content.activeTab
    // The highlight follows the model's activeTab, so a tap only shows as selected once the
    // presenter emits a model with the new tab.
    Selector(
        selectLeft = { onTabSelected(Tab.PENDING) },
        selectRight = { onTabSelected(Tab.DONE) },
        leftText = stringResource(Tab.PENDING.toTabTitle()),
        rightText = stringResource(Tab.DONE.toTabTitle()),
        isLeftSelected = activeTab == Tab.PENDING,
    )
}

/**
 * Maps each tab to its title string resource id; the when is exhaustive, so a new Tab value fails
 * to compile until it gets a title here.
 */
private fun Tab.toTabTitle(): Int =
    when(this) {
        Tab.PENDING -> ValidationsR.string.validations_tab_pending
        Tab.DONE -> ValidationsR.string.validations_tab_done
    }

/**
 * Preview of the loading state, which shows only the top bar and spinner.
 */
@Preview
@Composable
private fun ValidationLoadingPreview() {
    M360Theme {
        ValidationsPage(
            uiModel = ValidationsUiModel.Loading,
            onRefresh = {  },
            onSelected = {  },
            onTabSelected = {},
            onBack = {},
            onRetry = {},
            onFilterClicked = {}
        )
    }
}

/**
 * Preview with both tabs empty, showing the empty placeholder under the selector.
 */
@Preview
@Composable
private fun ValidationsEmptyPreview() {
    M360Theme {
        ValidationsPage(
            uiModel = ValidationsUiModel.Content(
                pending = ValidationTabUiModel.Empty,
                done = ValidationTabUiModel.Empty,
                isRefreshing = false,
                activeTab = Tab.PENDING
            ),
            onRefresh = {  },
            onSelected = {  },
            onTabSelected = { },
            onBack = {},
            onRetry = {},
            onFilterClicked = {}
        )
    }
}

/**
 * Preview with one question in each tab and the pending tab active.
 */
@Preview
@Composable
private fun ValidationsPagePreview() {
    M360Theme {
        ValidationsPage(
            uiModel = ValidationsUiModel.Content(
                pending = ValidationTabUiModel.Content(questions = listOf(
                    ValidationsUiModel.ValidationQuestion(id = "id", title = "Title", description = "Description", formattedDeadline = "available until 08/30/2024")
                )),
                done = ValidationTabUiModel.Content(listOf(
                    ValidationsUiModel.ValidationQuestion(id = "answerId", title = "Title", description = "Description", formattedDeadline = "finished on 08/15/2024")                )),
                isRefreshing = false,
                activeTab = Tab.PENDING
            ) , onRefresh = {  },
            onSelected = {  },
            onTabSelected = { },
            onBack = {},
            onRetry = {},
            onFilterClicked = {}
        )
    }
}

/** The validation queue, opened by AndroidValidationsNavigator; an answer opens its correction. */
class ValidationsActivity : AppCompatActivity() {
    /**
     * Resolved lazily from Koin with this activity as its parameter; it receives the navigation
     * events collected below.
     */
    private val validationsNavigator: ValidationsNavigator by inject { parametersOf(this) }

    /**
     * The presenter is built from Koin with the given scope, started with start(), and its
     * navigation flow is collected into the navigator.
     */
    private val presenter by presenterInViewModel<ValidationsPresenter>(
        { scope -> get { parametersOf(scope) } },
        { start() },
        { navigation.collect(validationsNavigator::navigate) },
    )

    // Applied filters load the queue again.
    private val filters = registerForActivityResult(ValidationFilterListActivity.ResultContract) { if (it) presenter.retry() }

    /**
     * Compose content is the whole UI; no view layout is inflated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            M360Theme {
                // Recomposes the page each time the presenter's uiModel emits a new value.
                val uiModel by presenter.uiModel.collectAsState()
                // Arguments are positional: refresh, retry, question selection, tab selection,
                // finish as back, and the trailing lambda opens the filter screen.
                ValidationsPage(uiModel, presenter::refresh, presenter::retry, presenter::onQuestionSelected, presenter::selectTab, ::finish) { filters.launch(Unit) }
            }
        }
    }

    companion object {
        /**
         * Plain explicit intent with no extras; the screen loads its data from the presenter
         * rather than from the intent.
         */
        fun createIntent(context: Context) = Intent(context, ValidationsActivity::class.java)
    }
}
