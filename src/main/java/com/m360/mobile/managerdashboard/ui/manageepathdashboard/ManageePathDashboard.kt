/*
 * Shows one team member's progress on one path, reusing the member dashboard's content states and
 * its ManageeContent list. The presenter stores both ids in start and then refreshes. Each refresh
 * shows placeholder rows under the last known name, calls the interactor, and replaces them with
 * the steps, an empty state or an error. The host starts the presenter, shows the name in its top
 * bar and handles no navigation.
 */
package com.m360.mobile.managerdashboard.ui.manageepathdashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.m360.android.design.compose.BackButton
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.android.util.ui.TopBar
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.managerdashboard.core.interactor.GetManageePathDashboardInteractor
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.managerdashboard.ui.manageedashboard.ManageeContent
import com.m360.mobile.managerdashboard.ui.manageedashboard.ManageeDashboardUiModel
import com.m360.mobile.managerdashboard.ui.mapper.DashboardImageMapper
import com.m360.mobile.managerdashboard.ui.mapper.toItem
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/** A team member on one path: the member's name over the path's steps with their status. */
data class ManageePathDashboardUiModel(val name: String, val items: ManageeDashboardUiModel.Content)

internal class ManageePathDashboardPresenter(
    uiScope: CoroutineScope,
    private val getManageePathDashboardInteractor: GetManageePathDashboardInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper,
    private val imageMapper: DashboardImageMapper,
) : CoroutineScope by uiScope {

    /**
     * The name is empty until the first successful response, so the title starts blank.
     */
    private val _uiModel = MutableStateFlow(loading(""))
    val uiModel = KmpStateFlow(_uiModel)

    /**
     * start sets both ids, and every refresh sends them to the interactor.
     */
    private var userId = ""
    private var pathId = ""

    fun start(userId: String, pathId: String) {
        this.userId = userId
        this.pathId = pathId
        onRefresh()
    }

    fun onRefresh() = launch {
        // The name is read before the loading state replaces it, so placeholders and failures keep
        // the last name shown. After a load titled Ann, a failed refresh still shows Ann.
        val name = _uiModel.value.name
        _uiModel.value = loading(name)
        // Unlike on the member dashboard, the title here comes entirely from the response, and an
        // empty step list becomes Empty.
        _uiModel.value = when (val response = getManageePathDashboardInteractor.execute(userId, pathId)) {
            is GetManageePathDashboardInteractor.Response.Failure -> ManageePathDashboardUiModel(name, ManageeDashboardUiModel.Error(errorUiModelMapper.mapError(response.error)))
            is GetManageePathDashboardInteractor.Response.Content -> ManageePathDashboardUiModel(
                response.name,
                response.trainings.map { it.toItem(imageMapper.mapTrainingImage(it.id, it.image)) }
                    .let { if (it.isEmpty()) ManageeDashboardUiModel.Empty else ManageeDashboardUiModel.Items(it) },
            )
        }
    }

    private fun loading(name: String) = ManageePathDashboardUiModel(name, ManageeDashboardUiModel.Items(List(10) { DashboardListItemUiModel.Loading() }))
}

@Composable
internal fun ManageePathDashboardHost(userId: String, pathId: String, onBack: () -> Unit) {
    // The presenter is resolved and started like the member dashboard's presenter, but with no
    // bindings, since it emits no navigation.
    val presenter = presenterInViewModel<ManageePathDashboardPresenter>(
        scopeQualifier = named("filtersScope"),
        createPresenter = { scope -> get { parametersOf(scope) } },
        startPresenter = { start(userId, pathId) },
    )
    val uiModel by presenter.uiModel.collectAsState()
    Column(Modifier.fillMaxWidth()) {
        TopBar(Modifier.statusBarsPadding(), title = { Text(uiModel.name, style = M360Theme.typography.label) }, leading = { BackButton(onBack) })
        // The empty item callback makes step rows ignore taps, while refresh and retry still reach
        // the presenter.
        ManageeContent(uiModel.items, presenter::onRefresh) {}
    }
}
