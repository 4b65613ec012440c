/*
 * Builds the work screen content from the assigned and started training id lists. Sections come
 * out in a fixed order, Assigned then Started, and each shows at most five items. Empty sections
 * are dropped. Items already loaded in earlier content are reused, and the rest become loading
 * placeholders. Errors are passed to the shared error mapper.
 */
package com.m360.mobile.mytrainings.ui

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.mytrainings.core.interactor.GetMyWorkInteractor
import com.m360.mobile.mytrainings.core.interactor.helper.RefreshMode
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.ui.Strings
import com.m360.mobile.workspace.core.entity.TrainingId

class MyWorkUiModelMapper(
    private val errorUiModelMapper: ErrorUiModelMapper,
) {

    fun map(
        refreshMode: RefreshMode,
        response: GetMyWorkInteractor.Response.Success,
        previousContent: List<TrainingSectionUiModel>? = null,
    ): MyWorkUiModel.Content {
        // Pairs each section id with the Data items of the previous section with that id. The list
        // is null when there is no previous content or no such section. Loading items are filtered
        // out, so they are rebuilt as placeholders.
        val sections = listOf(MyWorkSectionId.Assigned, MyWorkSectionId.Started).map { sectionId ->
            sectionId to previousContent
                ?.firstOrNull { it.id == sectionId }
                ?.items
                ?.filterIsInstance<MyWorkItemUiModel.Data>()
        }

        val sectionModels = sections.mapNotNull { (sectionId, items) ->
            val trainingIds = when (sectionId) {
                MyWorkSectionId.Assigned -> response.myWork.assignedTrainingIds
                MyWorkSectionId.Started -> response.myWork.startedTrainingIds
            }
            // A null result for an empty id list makes mapNotNull leave the section out.
            mapTrainingSection(sectionId, trainingIds, items)
        }
        return MyWorkUiModel.Content(
            trainingSections = sectionModels,
            assignedTotalCount = response.myWork.assignedTrainingIds.size,
            isOffline = refreshMode.isOffline,
        )
    }

    private fun mapTrainingSection(
        sectionId: MyWorkSectionId,
        trainingIds: List<TrainingId>,
        previousContent: List<MyWorkItemUiModel.Data>?,
    ): TrainingSectionUiModel? {
        if (trainingIds.isEmpty()) return null
        // Reuse already loaded items; the others show a loading placeholder
        val items = trainingIds.take(MAX_ITEMS_PER_SECTION).map { id ->
            previousContent?.find { it.training.trainingId.id == id.id.raw }
                ?: MyWorkItemUiModel.Loading(id)
        }

        return TrainingSectionUiModel(
            id = sectionId,
            title = sectionId.getTitle(),
            isLoading = true,
            items = items,
            badgeText = Strings.format(trainingIds.size),
        )
    }

    fun map(error: M360Error): ErrorUiModel {
        return errorUiModelMapper.mapError(error)
    }
}

private const val MAX_ITEMS_PER_SECTION = 5

fun MyWorkSectionId.getTitle(): String = when (this) {
    MyWorkSectionId.Assigned -> Strings.get("mywork_assigned")
    MyWorkSectionId.Started -> Strings.get("mywork_started")
}
