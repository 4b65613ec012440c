/*
 * Shows the dashboard's filters sheet as a nested NavHost of three pages that share one layout.
 * The Filters page lists both filters with their current values and an apply button, and each
 * choice page lists the values of one filter. The sheet owns no filter state: it draws the filters
 * it is given, reports each choice through onChange and then pops back. Applying and dismissing
 * are left to onConfirm and onDismiss, and the caller supplies the NavHostController that holds
 * the page back stack.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.managerdashboard.R
import com.m360.android.util.ui.TopBar
import com.m360.mobile.util.ui.Strings

/** The pages of the filters sheet. */
enum class FiltersNav { Filters, Enrollment, Period }

/** The filters sheet: both filters with their values, each opening its choices, and apply. */
@Composable
internal fun FiltersScreen(
    filters: DashboardUiModel.Filters,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onChange: (DashboardUiModel.Filters) -> Unit,
    navController: NavHostController,
) {
    NavHost(navController, startDestination = FiltersNav.Filters.name) {
        // Each FiltersNav entry is registered under its enum name, which is also the string passed
        // to navigate.
        FiltersNav.entries.forEach { route ->
            composable(route.name) {
                Column(Modifier.fillMaxWidth()) {
                    // The title and leading action are chosen per page, and the leading action is
                    // given both onDismiss and a pop-back lambda.
                    TopBar(
                        title = { FiltersSheetHeaderTitle(route, this) },
                        leading = { FiltersSheetHeaderAction(route, onDismiss) { navController.popBackStack() } },
                    )
                    when (route) {
                        FiltersNav.Filters -> {
                            Option(stringResource(R.string.dashboard_filters_enrollment_title), label(filters.enrollment)) { navController.navigate(FiltersNav.Enrollment.name) }
                            Option(stringResource(R.string.dashboard_filters_period_title), label(filters.period)) { navController.navigate(FiltersNav.Period.name) }
                            TextButton(onConfirm, Modifier.fillMaxWidth().padding(16.dp)) { Text(stringResource(R.string.dashboard_filters_apply)) }
                        }
                        FiltersNav.Enrollment -> DashboardUiModel.Filters.Enrollment.entries.forEach {
                            // A choice reports a copy with only that filter changed, then returns
                            // to the Filters page. The selection mark comes from the filters
                            // passed in, so it moves only once the caller passes new filters.
                            Choice(label(it), it == filters.enrollment) { onChange(filters.copy(enrollment = it)); navController.popBackStack() }
                        }
                        FiltersNav.Period -> DashboardUiModel.Filters.Period.entries.forEach {
                            Choice(label(it), it == filters.period) { onChange(filters.copy(period = it)); navController.popBackStack() }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds a string key from the lowercased enum name: Period.HalfYear gives
 * dashboard_filter_halfyear and Enrollment.SelfEnrolled gives dashboard_filter_selfenrolled.
 * Renaming a constant therefore changes its key, and both enums share one key space.
 */
private fun label(value: Enum<*>) = Strings["dashboard_filter_${value.name.lowercase()}"]

@Composable
private fun Option(title: String, value: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp)) {
        Text(title, style = M360Theme.typography.label)
        Text(value, style = M360Theme.typography.bodyRegular)
    }
}

@Composable
private fun Choice(text: String, selected: Boolean, onClick: () -> Unit) {
    // The whole row and the radio button run the same onClick, so tapping either one selects the
    // value.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected, onClick)
        Text(text, style = M360Theme.typography.bodyRegular)
    }
}

@Composable
internal fun Button(text: String, onClick: () -> Unit) {
    TextButton(onClick) { Text(text) }
}

@Composable
internal fun Title(topBar: RowScope, title: String) = with(topBar) {
    // weight with fill = false lets a long title shrink within the top bar without stretching a
    // short one. The RowScope is passed in because weight is only available inside a row.
    Text(title, Modifier.weight(1f, fill = false), style = M360Theme.typography.label)
}
