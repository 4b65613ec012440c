/*
 * Loads one team member's trainings and publishes them as a state flow of ManageeDashboardUiModel,
 * along with a flow of navigation requests. start must come first: it stores the user id, shows
 * the given name and a portrait at once, and triggers onRefresh. onRefresh shows placeholders,
 * calls the interactor, and replaces them with the list, an empty state or an error. The member
 * shown is kept across refreshes and updated from each successful response.
 */
package com.m360.mobile.managerdashboard.ui.manageedashboard

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.managerdashboard.core.interactor.GetManageeDashboardInteractor
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.managerdashboard.ui.mapper.DashboardImageMapper
import com.m360.mobile.managerdashboard.ui.mapper.toItem
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class ManageeDashboardPresenter(
    uiScope: CoroutineScope,
    private val getManageeDashboardInteractor: GetManageeDashboardInteractor,
    private val errorUiModelMapper: ErrorUiModelMapper,
    private val imageMapper: DashboardImageMapper,
    private val userImageFactory: UserImageFactory,
) : CoroutineScope by uiScope {

    /**
     * start sets this id, and onRefresh sends whatever is stored here to the interactor.
     */
    private var userId = ""
    private var managee = ManageeDashboardUiModel.Managee("", "", null)

    /**
     * Declared after managee because loading() reads managee during construction.
     */
    private val _uiModel = MutableStateFlow(loading())
    val uiModel = KmpStateFlow(_uiModel)

    /**
     * The one-slot buffer lets tryEmit hand over a request while the collector is busy. When the
     * slot is full, a further emit is dropped.
     */
    private val _navigation = MutableSharedFlow<ManagerDashboardNavigation>(extraBufferCapacity = 1)
    val navigation = KmpFlow(_navigation)

    fun start(id: String, name: String) {
        userId = id
        managee = ManageeDashboardUiModel.Managee(name, "", userImageFactory.getPortrait(Id(id)))
        onRefresh()
    }

    /**
     * Each call launches in the UI scope. Overlapping refreshes each write their own result, so
     * whichever finishes last stays shown.
     */
    fun onRefresh() = launch {
        _uiModel.value = loading()
        _uiModel.value = when (val response = getManageeDashboardInteractor.execute(userId)) {
            is GetManageeDashboardInteractor.Response.Failure -> ManageeDashboardUiModel(managee, ManageeDashboardUiModel.Error(errorUiModelMapper.mapError(response.error)))
            is GetManageeDashboardInteractor.Response.Content -> {
                // Only the name and job title come from the response; the portrait built in start
                // is kept.
                managee = managee.copy(name = response.managee.name, jobTitle = response.job)
                val items = response.trainings.map { it.toItem(imageMapper.mapTrainingImage(it.id, it.image)) }
                ManageeDashboardUiModel(managee, if (items.isEmpty()) ManageeDashboardUiModel.Empty else ManageeDashboardUiModel.Items(items))
            }
        }
    }

    /** A training opens the member's progress on it. */
    fun onItem(id: String) {
        // The tapped item's id is used as the path id, paired with the member already shown.
        _navigation.tryEmit(ManagerDashboardNavigation.ManageePathDashboard(userId = userId, pathId = id))
    }

    private fun loading() = ManageeDashboardUiModel(managee, ManageeDashboardUiModel.Items(List(10) { DashboardListItemUiModel.Loading() }))
}
