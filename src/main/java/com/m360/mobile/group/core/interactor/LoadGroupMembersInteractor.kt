/*
 * Resolves a group's members: it loads the group, turns the group's distinct raw member ids into
 * user ids, fetches those users in one request and keeps the group's member order.
 */
package com.m360.mobile.group.core.interactor

import com.m360.mobile.group.core.boundary.GroupRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Id
import com.m360.mobile.util.combine
import com.m360.mobile.util.toIds

/** Everyone in the group, each once, in the order of [Group.allUserIds]. */
class LoadGroupMembersInteractor(
    private val groupRepository: GroupRepository,
    private val userRepository: UserRepository,
) {
    /**
     * A failed group lookup is returned as is; getValue throws if the returned map lacks groupId.
     */
    suspend operator fun invoke(groupId: Id<Group>): Either<List<User>, Throwable> =
        groupRepository.getGroups(listOf(groupId)).flatMap { groups ->
            val ids = groups.getValue(groupId).allUserIds.toIds<User>()
            val users = userRepository.getUsers(ids.toSet())
            // Mapping over the ordered id list rather than the set keeps allUserIds order; combine
            // turns the per-user results into the single result returned.
            ids.map { users.getValue(it) }.combine()
        }
}
