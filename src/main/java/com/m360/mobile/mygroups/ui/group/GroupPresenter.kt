/*
 * Drives the group screen: start stores the id and loads the group into a state-flow model, and
 * user actions emit navigation events or close the welcome message. All work runs in the scope the
 * presenter delegates to.
 */
package com.m360.mobile.mygroups.ui.group

import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.navigation.GroupNavigation
import com.m360.mobile.mygroups.core.interactor.HideGroupMessageInteractor
import com.m360.mobile.mygroups.core.interactor.LoadGroupInteractor
import com.m360.mobile.mygroups.ui.group.model.GroupUiModel
import com.m360.mobile.util.Id
import com.m360.mobile.util.coroutines.KmpFlow
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.logFailure
import com.m360.mobile.util.navigation.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GroupPresenter(
    private val scope: CoroutineScope,
    private val loadGroupInteractor: LoadGroupInteractor,
    private val mapper: GroupUiModelMapper,
    private val hideGroupMessageInteractor: HideGroupMessageInteractor,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow(GroupUiModel())
    val uiModel: KmpStateFlow<GroupUiModel> = KmpStateFlow(_uiModel)

    private val _navigation = MutableSharedFlow<Navigation>()
    val navigation: KmpFlow<Navigation> = KmpFlow(_navigation)

    /**
     * Reading it before start throws UninitializedPropertyAccessException.
     */
    private lateinit var groupId: Id<Group>

    fun start(groupId: String) {
        this.groupId = Id(groupId)
        load()
    }

    fun retry() {
        // An empty model is the loading state, shown until the reload completes.
        _uiModel.value = GroupUiModel()
        load()
    }

    private fun load() = launch {
        // fold routes a Response or an error to the matching mapper overload.
        _uiModel.value = loadGroupInteractor(groupId).fold({ mapper.map(it) }, { mapper.map(it) })
    }

    /**
     * emit suspends, hence the launch; if no collector is active, the event is dropped, since the
     * flow has no replay.
     */
    fun onGroupMembersClicked() = launch { _navigation.emit(GroupNavigation.Members(groupId.raw)) }

    fun onWelcomeMessageClosed() = _uiModel.update { it.copy(welcomeMessage = null) }

    /** Hides the message now, and for good once remembered. */
    fun onDoNotDisplayWelcomeMessageAgain() {
        onWelcomeMessageClosed()
        // The message is already closed on screen; a failure to store the choice is only logged.
        launch { hideGroupMessageInteractor(groupId).logFailure() }
    }
}
