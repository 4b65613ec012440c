/*
 * Shows users in the order of the given ids, reusing the group members UI model and its mapper.
 * start keeps the ids and calls retry. retry resets the model, fetches all users in one repository
 * call, and maps either the full list or the first failure.
 */
package com.m360.mobile.user.ui.list

import com.m360.mobile.mygroups.ui.groupmembers.GroupMembersUiModel
import com.m360.mobile.mygroups.ui.groupmembers.GroupMembersUiModelMapper
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.combine
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.toIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The users of [start]'s ids, in that order, shown as the members of a group are. */
class UserListPresenter(
    private val scope: CoroutineScope,
    private val userRepository: UserRepository,
    userImageFactory: UserImageFactory,
) : CoroutineScope by scope {
    private val mapper = GroupMembersUiModelMapper(userImageFactory)
    private val _uiModel = MutableStateFlow(GroupMembersUiModel())
    val uiModel: KmpStateFlow<GroupMembersUiModel> = KmpStateFlow(_uiModel)

    /**
     * Kept for retry. Before start, retry asks for no users and maps an empty list.
     */
    private var userIds = emptyList<String>()

    fun start(userIds: List<String>) {
        this.userIds = userIds
        retry()
    }

    fun retry() = launch {
        _uiModel.value = GroupMembersUiModel()
        val ids = userIds.toIds<User>()
        val users = userRepository.getUsers(ids.toSet())
        // getValue expects an entry for every id. combine keeps the order of the ids and stops at
        // the first failed user, so one failure turns the whole list into an error.
        _uiModel.value = ids.map { users.getValue(it) }.combine().fold(mapper::map, mapper::map)
    }
}
