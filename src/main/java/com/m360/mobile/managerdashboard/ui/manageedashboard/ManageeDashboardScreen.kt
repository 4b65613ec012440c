/*
 * Shows one team member's dashboard. ManageeDashboardHost obtains a ManageeDashboardPresenter and
 * starts it with the member's id and name. It forwards the presenter's navigation requests to the
 * activity's navigate and renders each new state. ManageeDashboardScreen draws the top bar,
 * portrait, name and job title above ManageeContent, which the path dashboard reuses for its own
 * list.
 */
package com.m360.mobile.managerdashboard.ui.manageedashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.BackButton
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.managerdashboard.R
import com.m360.android.util.presenterInViewModel
import com.m360.android.util.ui.TopBar
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import com.m360.mobile.managerdashboard.ui.common.ContentEmpty
import com.m360.mobile.managerdashboard.ui.common.ContentError
import com.m360.mobile.managerdashboard.ui.common.ListLayout
import com.m360.mobile.managerdashboard.ui.common.rememberUserImagePainter
import com.m360.mobile.managerdashboard.ui.dashboard.view.ContentList
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

@Composable
internal fun ManageeDashboardHost(id: String, name: String, onBack: () -> Unit, navigate: (ManagerDashboardNavigation) -> Unit) {
    // The presenter is resolved from Koin, with the scope handed to createPresenter as its
    // parameter. startPresenter calls start(id, name), and the binding forwards each emitted
    // navigation to navigate.
    val presenter = presenterInViewModel<ManageeDashboardPresenter>(
        scopeQualifier = named("filtersScope"),
        createPresenter = { scope -> get { parametersOf(scope) } },
        startPresenter = { start(id, name) },
        bindings = listOf({ navigation.collect { navigate(it) } }),
    )
    // The model is collected as Compose state, so each model the presenter publishes recomposes
    // the screen.
    val uiModel by presenter.uiModel.collectAsState()
    // onRefresh drives both pull-to-refresh and the error retry, and onItem turns a tapped
    // training into a navigation.
    ManageeDashboardScreen(uiModel, onBack, presenter::onRefresh, presenter::onItem)
}

@Composable
fun ManageeDashboardScreen(model: ManageeDashboardUiModel, onBack: () -> Unit, onRefresh: () -> Unit, onItemSelected: (String) -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        TopBar(Modifier.statusBarsPadding(), title = {}, leading = { BackButton(onBack) })
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // No image is drawn when the member has no portrait.
            model.managee.image?.let { Image(rememberUserImagePainter(it.mediaContent), null, Modifier.size(56.dp).clip(CircleShape)) }
            Column {
                Text(model.managee.name, style = M360Theme.typography.mediumTitle)
                // jobTitle stays empty until the first successful load, so this line is blank
                // until then.
                Text(model.managee.jobTitle, style = M360Theme.typography.bodyRegular)
            }
        }
        ManageeContent(model.items, onRefresh, onItemSelected)
    }
}

/** A member's trainings, the empty state or the error, pulled to refresh. */
@Composable
internal fun ManageeContent(content: ManageeDashboardUiModel.Content, onRefresh: () -> Unit, onItemSelected: (String) -> Unit) {
    ListLayout(onRefresh = onRefresh, model = content) {
        // Item taps reach onItemSelected with the row's id, and the error's retry reuses
        // onRefresh.
        when (it) {
            is ManageeDashboardUiModel.Items -> ContentList(it.items, onItemSelected)
            // No button text is given, so the empty state shows text only and its empty callback
            // never runs.
            ManageeDashboardUiModel.Empty -> ContentEmpty(stringResource(R.string.dashboard_managee_empty), null, {})
            is ManageeDashboardUiModel.Error -> ContentError(it.error, onRefresh)
        }
    }
}
