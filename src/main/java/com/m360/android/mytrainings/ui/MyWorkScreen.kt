/*
 * Builds the My Work screen: it resolves navigators from Koin with the current context as their
 * parameter, obtains two presenters through presenterInViewModel, collects each presenter's UI
 * model as lifecycle-aware state and hands both models, plus the presenters' event methods, to
 * MyWorkView. MyWorkPresenter's navigation feeds four navigators, while the dashboard summary
 * presenter feeds only the manager-dashboard one.
 */
package com.m360.android.mytrainings.ui

import androidx.compose.ui.platform.LocalContext as LocalActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigator
import com.m360.mobile.managerdashboard.ui.summary.DashboardSummaryPresenter
import com.m360.mobile.mytrainings.navigation.MyWorkNavigator
import com.m360.mobile.mytrainings.ui.MyWorkPresenter
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.util.navigation.collect
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

// Hosts the My Work presenter and the manager-dashboard summary presenter, each kept in its own view model.
@Composable
public fun MyWorkScreen(
    modifier: Modifier = Modifier,
    onBadgeCountUpdate: (Int) -> Unit,
) {
    Column(modifier = modifier) {
        // LocalContext is imported under the name LocalActivity, so this value is the
        // composition's Context, which each navigator below receives as its Koin parameter.
        val activity = LocalActivity.current
        val courseNavigator: CourseNavigator = koinInject { parametersOf(activity) }
        val pathNavigator: PathNavigator = koinInject { parametersOf(activity) }
        val homeNavigator: HomeNavigator = koinInject { parametersOf(activity) }
        val myWorkNavigator: MyWorkNavigator = koinInject { parametersOf(activity) }
        val managerDashboardNavigator: ManagerDashboardNavigator = koinInject { parametersOf(activity) }

        // createPresenter resolves the presenter from the scope it is given and passes that scope
        // along as a parameter; the list holds one collector per navigator, each sending the
        // presenter's navigation events to that navigator.
        val presenter = presenterInViewModel<MyWorkPresenter>(
            createPresenter = { scope -> get { parametersOf(scope) } },
            startPresenter = { start() },
            listOf(
            { navigation.collect(courseNavigator) },
            { navigation.collect(pathNavigator) },
            { navigation.collect(homeNavigator) },
            { navigation.collect(myWorkNavigator) },
            ),
        )
        // Collection follows the lifecycle, so uiModel stops updating while the screen is below
        // the started state and recomposes on each new value.
        val uiModel by presenter.uiModel.collectAsStateWithLifecycle()

        // The summary presenter is resolved from a dedicated Koin scope shared with the dashboard filters.
        val dashboardPresenter = presenterInViewModel<DashboardSummaryPresenter>(
            scopeQualifier = named("filtersScope"),
            createPresenter = { scope -> get { parametersOf(scope) } },
            startPresenter = { start() },
            listOf({ navigation.collect(managerDashboardNavigator) }),
        )
        val dashboardUiModel by dashboardPresenter.uiModel.collectAsStateWithLifecycle()

        // Callbacks are method references, so MyWorkView calls straight into the presenter that
        // owns each action, and onBadgeCountUpdate passes through unchanged from the caller.
        MyWorkView(
            uiModel = uiModel,
            onTraining = presenter::onTrainingSelected,
            onSeeAll = presenter::onSeeAll,
            onRefresh = presenter::onRefresh,
            onEmptyAction = presenter::onEmptyActionSelected,
            dashboardUiModel = dashboardUiModel,
            onDashboard = dashboardPresenter::onDashboard,
            onRetryDashboard = dashboardPresenter::onRetry,
            onRefreshDashboard = dashboardPresenter::onRefresh,
            onBadgeCountUpdate = onBadgeCountUpdate,
        )
    }
}
