/*
 * Loads the user's groups and tracks which ones are picked for the challenge. The selection lives
 * in selectedGroupIds and survives reloads. Every change rebuilds the whole Content from the
 * cached groups through refresh, and Next is enabled once any group is picked.
 */
package com.m360.mobile.challenge.ui.creation.groups.presenter

import com.m360.mobile.challenge.ui.creation.groups.model.ChallengeCreationGroupsUiModel
import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.design.GroupCardUiModel
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.ui.image.GroupImageFactory
import com.m360.mobile.mygroups.core.interactor.LoadMyGroupsInteractor
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The user's groups to challenge; those with someone else in them can be chosen. */
class ChallengeCreationGroupsPresenter(
    scope: CoroutineScope,
    private val loadMyGroups: LoadMyGroupsInteractor,
    private val groupImageFactory: GroupImageFactory,
    private val errorUiModelMapper: ErrorUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<ChallengeCreationGroupsUiModel>(ChallengeCreationGroupsUiModel.Loading)
    val uiModel = KmpStateFlow(_uiModel)

    var selectedGroupIds = emptyList<Id<Group>>()
        private set
    private var groups = emptyList<Group>()

    fun start(selectedGroupIds: List<Id<Group>>) {
        // Set before load, so the first Content already shows the preselected groups.
        this.selectedGroupIds = selectedGroupIds
        load()
    }

    fun load() {
        // Loading is set synchronously, before the coroutine starts, so a retry from Error shows
        // it at once.
        _uiModel.value = ChallengeCreationGroupsUiModel.Loading
        launch {
            when (val response = loadMyGroups()) {
                is Either.First -> {
                    groups = response.value
                    refresh()
                }
                is Either.Second -> _uiModel.value = ChallengeCreationGroupsUiModel.Error(errorUiModelMapper.mapError(response.value.toM360Error()))
            }
        }
    }

    fun onGroupClick(groupId: Id<Group>) {
        // Ignores ids missing from the loaded list and groups that can't be selected. Before the
        // first load the list is empty, so every click is ignored.
        if (groups.none { it.id == groupId && isSelectable(it) }) return
        // Toggles the id: a picked id is removed and any other is appended, so [a] plus a click on
        // b gives [a, b].
        selectedGroupIds = if (groupId in selectedGroupIds) selectedGroupIds - groupId else selectedGroupIds + groupId
        refresh()
    }

    private fun refresh() {
        _uiModel.value = ChallengeCreationGroupsUiModel.Content(
            groups.map {
                ChallengeCreationGroupsUiModel.Content.Group(
                    GroupCardUiModel(it.id.raw, it.name, groupImageFactory.getLogo(it.id, it.companyId)),
                    isSelected = it.id in selectedGroupIds,
                    isSelectable = isSelectable(it),
                )
            },
            isNextEnabled = selectedGroupIds.isNotEmpty(),
        )
    }

    /**
     * True only with two or more members; a group whose allUserIds has size 1 is shown but
     * disabled.
     */
    private fun isSelectable(group: Group) = group.allUserIds.size > 1
}
