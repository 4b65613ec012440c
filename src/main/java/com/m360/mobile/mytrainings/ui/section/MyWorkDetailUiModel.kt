/*
 * States of a single My Work section's screen, and the mapper that builds them. Every state
 * carries the section title from getTitle, whether it is loading, failed or showing content. The
 * content state lists one loading placeholder for each training id of the section, to be filled in
 * later.
 */
package com.m360.mobile.mytrainings.ui.section

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.mytrainings.core.interactor.GetMyWorkInteractor
import com.m360.mobile.mytrainings.core.interactor.helper.RefreshMode
import com.m360.mobile.mytrainings.ui.MyWorkItemUiModel
import com.m360.mobile.mytrainings.ui.getTitle
import com.m360.mobile.util.error.M360Error

sealed class MyWorkDetailUiModel {
    abstract val title: String
    /**
     * Returns the same value as title, so callers can read either.
     */
    val sectionTitle get() = title

    data class Loading(override val title: String, val isRefreshing: Boolean) : MyWorkDetailUiModel()
    data class Error(override val title: String, val error: ErrorUiModel) : MyWorkDetailUiModel()
    data class Content(override val title: String, val trainings: List<MyWorkItemUiModel>, val isRefreshing: Boolean) : MyWorkDetailUiModel()
}

class MyWorkDetailUiModelMapper(private val errorUiModelMapper: ErrorUiModelMapper) {
    fun mapLoading(sectionId: MyWorkSectionId, isRefreshing: Boolean) = MyWorkDetailUiModel.Loading(sectionId.getTitle(), isRefreshing)

    /** Every training of the section, each loading until its own data comes. */
    fun map(refreshMode: RefreshMode, sectionId: MyWorkSectionId, response: GetMyWorkInteractor.Response.Success) =
        MyWorkDetailUiModel.Content(
            title = sectionId.getTitle(),
            trainings = when (sectionId) {
                // The when covers every section id, so a new section must be handled here before
                // the code compiles. For example, Started with three started ids gives three
                // Loading items.
                MyWorkSectionId.Assigned -> response.myWork.assignedTrainingIds
                MyWorkSectionId.Started -> response.myWork.startedTrainingIds
            }.map { MyWorkItemUiModel.Loading(it) },
            isRefreshing = false,
        )

    fun map(sectionId: MyWorkSectionId, error: M360Error) =
        MyWorkDetailUiModel.Error(sectionId.getTitle(), errorUiModelMapper.mapError(error))
}
