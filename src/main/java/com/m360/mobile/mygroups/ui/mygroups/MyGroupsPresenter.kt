/*
 * Drives the My Groups screen. start or retry launches one load in the injected scope, and the
 * mapper turns its result into the state held in uiModel. A group click emits a navigation event
 * on navigation.
 */
package com.m360.mobile.mygroups.ui.mygroups

import com.m360.mobile.group.navigation.GroupNavigation
import com.m360.mobile.mygroups.core.interactor.LoadMyGroupsInteractor
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.navigation.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MyGroupsPresenter(
    private val scope: CoroutineScope,
    private val loadMyGroupsInteractor: LoadMyGroupsInteractor,
    private val mapper: MyGroupsUiModelMapper,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(MyGroupsUiModel())
    val uiModel: KmpStateFlow<MyGroupsUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    fun start() = load()

    /**
     * Resets to the empty state, which reads as loading, before loading again, so an earlier error
     * stops showing while the retry runs.
     */
    fun retry() {
        _uiModel.value = MyGroupsUiModel()
        load()
    }

    private fun load() = launch {
        _uiModel.value = loadMyGroupsInteractor().fold({ mapper.map(it) }, { mapper.map(it) })
    }

    /**
     * The shared flow keeps no replay, so a click emitted while nothing collects navigation is
     * lost.
     */
    fun onGroupClicked(groupId: String) = launch { _navigation.emit(GroupNavigation.Group(groupId)) }
}
