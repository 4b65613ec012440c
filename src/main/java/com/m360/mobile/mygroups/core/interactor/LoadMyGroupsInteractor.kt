/*
 * Loads the groups listed in the signed-in user's groupIds and sorts them by name, ignoring case.
 */
package com.m360.mobile.mygroups.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.group.core.boundary.GroupRepository
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Either

/** The signed-in user's groups, by name. */
class LoadMyGroupsInteractor(
    private val accountRepository: AccountRepository,
    private val groupRepository: GroupRepository,
) {
    /**
     * Lowercasing first puts "alpha" before "Beta", which a plain sort would not do.
     */
    suspend operator fun invoke(): Either<List<Group>, Throwable> =
        accountRepository.getAccountUser().flatMap { user ->
            groupRepository.getGroups(user.groupIds).map { groups -> groups.values.sortedBy { it.name.lowercase() } }
        }
}
