/*
 * Screen states for My Work and the parts they are built from: sections of items, where each item
 * is a placeholder still loading, loaded training data, or a tile inviting the user to discover
 * more.
 */
package com.m360.mobile.mytrainings.ui

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.TrainingUiModel
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.workspace.core.entity.TrainingId

sealed class MyWorkUiModel {
    data class Loading(val isRefreshing: Boolean) : MyWorkUiModel()
    data class Error(val error: ErrorUiModel) : MyWorkUiModel()

    /** No work: the call to Discover shows when there is a catalog to go to. */
    data class Empty(val hasCatalog: Boolean, val isOffline: Boolean) : MyWorkUiModel() {
        /**
         * When hasCatalog is true but the screen is offline, this gives false and the call to
         * action is hidden.
         */
        val isCallToActionVisible get() = hasCatalog && !isOffline
    }

    data class Content(
        val trainingSections: List<TrainingSectionUiModel>,
        val assignedTotalCount: Int,
        val isOffline: Boolean,
    ) : MyWorkUiModel() {
        /** The assigned trainings are the ones waiting for the user: the tab's badge. */
        val actionableTrainingsCount get() = assignedTotalCount
    }
}

/**
 * A section shows its see-all button unless it is built with seeAllButtonIsVisible set to false.
 */
data class TrainingSectionUiModel(
    val id: MyWorkSectionId,
    val title: String,
    val isLoading: Boolean,
    val items: List<MyWorkItemUiModel>,
    val badgeText: String,
    val seeAllButtonIsVisible: Boolean = true,
)

sealed class MyWorkItemUiModel {
    /**
     * Stands for one training whose data has not arrived yet, identified by its id.
     */
    data class Loading(val trainingId: TrainingId) : MyWorkItemUiModel()
    data class Data(val training: TrainingUiModel) : MyWorkItemUiModel()
    data class DiscoverMore(val sectionId: MyWorkSectionId) : MyWorkItemUiModel()
}
