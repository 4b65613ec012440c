/*
 * Drives the group members screen: start stores the group id and loads, retry resets to the
 * default model and loads again, and each load maps either the members or the error into the state
 * flow.
 */
package com.m360.mobile.mygroups.ui.groupmembers

import com.m360.mobile.group.core.interactor.LoadGroupMembersInteractor
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GroupMembersPresenter(
    private val scope: CoroutineScope,
    private val loadGroupMembersInteractor: LoadGroupMembersInteractor,
    private val mapper: GroupMembersUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(GroupMembersUiModel())
    val uiModel: KmpStateFlow<GroupMembersUiModel> = KmpStateFlow(_uiModel)

    /**
     * Set by start; load and retry throw if it has not been set yet.
     */
    private lateinit var groupId: String

    fun start(groupId: String) {
        this.groupId = groupId
        load()
    }

    fun retry() {
        _uiModel.value = GroupMembersUiModel()
        load()
    }

    private fun load() = launch {
        // fold sends the members or the error to the matching mapper overload.
        _uiModel.value = loadGroupMembersInteractor(Id(groupId)).fold({ mapper.map(it) }, { mapper.map(it) })
    }
}
